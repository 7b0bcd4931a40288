/*
 * Produces one device identifier per installation and keeps it across restarts. Building the
 * instance with a context loads an id stored earlier, first from private preferences and then from
 * a file under the public DCIM directory, and copies a file hit back into preferences.
 * initInstance also captures the Android ID and DRM UID into static fields, which generateId
 * appends after a random UUID. getId returns the cached id, or generates one and stores it in both
 * places on a background thread, so initInstance must run before the first getId for those static
 * parts to be set.
 */
package app.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.utils.DrmIdCollector;

import hienvt.StringDecoder;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Class lấy Device ID
 * Bao gồm: Android ID, DRM UID, UUID
 *
 */
public class DeviceIdProvider {
    /**
     * Both getInstance and initInstance are synchronized on the class, so the singleton is created
     * at most once.
     */
    private static DeviceIdProvider instance;
    /**
     * Set by every initInstance call, even when the singleton already exists; until then both stay
     * null, and generateId would append the text null for them.
     */
    private static String androidId;
    private static String drmUid;

    private SharedPreferences prefs;
    private String cachedId;

    /**
     * Field initializers run before the constructor body, so these names are already set when
     * loadStoredId reads the file.
     */
    private String folderName = StringDecoder.decode(23652);
    private String fileName = StringDecoder.decode(23653);
    private boolean debugEnabled = false;

    /**
     * With a null context nothing is loaded and prefs stays null, so saveToPrefs does nothing and
     * getId always generates a new id on first use.
     */
    private DeviceIdProvider(Context ctx) {
        if (ctx != null) {
            cachedId = loadStoredId(ctx);
        }
    }

    // ========== Static helpers ==========
    public static String readAndroidId(Context ctx) {
        if (ctx != null) {
            String value = Settings.System.getString(ctx.getContentResolver(), StringDecoder.decode(23654));
            return value != null ? value.toUpperCase() : null;
        }
        return StringDecoder.decode(23655);
    }

    public static String readDrmUid() {
        return DrmIdCollector.getDrmUid();
    }

    public static synchronized DeviceIdProvider getInstance() {
        if (instance == null) {
            // Called before initInstance, this builds an instance without a context, and later
            // initInstance calls keep it because instance is no longer null.
            BioLog.e(StringDecoder.decode(23656), StringDecoder.decode(23657));
            instance = new DeviceIdProvider(null);
        }
        return instance;
    }

    public static synchronized DeviceIdProvider initInstance(Context ctx) {
        if (instance == null) {
            instance = new DeviceIdProvider(ctx);
        }

        androidId = readAndroidId(ctx);
        drmUid = readDrmUid();

        return instance;
    }

    // ========== Storage ==========
    private String loadStoredId(Context ctx) {
        // Assigns prefs as a side effect, which saveToPrefs depends on.
        prefs = ctx.getSharedPreferences(StringDecoder.decode(23658), Context.MODE_PRIVATE);
        String id = prefs.getString(StringDecoder.decode(23660), null);

        if (TextUtils.isEmpty(id)) {
            try {
                // A failure to read the file, such as a missing file, is caught and only logged
                // when debugEnabled, so id stays empty or null and getId will generate a new one.
                id = ExternalFileStore.readFromDcim(folderName, fileName);
                if (!TextUtils.isEmpty(id)) {
                    saveToPrefs(id);
                }
            } catch (Exception ex) {
                if (debugEnabled)
                    BioLog.e(ex);
            }
        }

        return id;
    }

    private void persistAsync(String id) {
        ThreadFactory factory = Executors.defaultThreadFactory();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                saveToPrefs(id);
                writeToFile(id);
            }
        };
        // A new thread is started on every call, so getId returns before either store has been
        // written.
        factory.newThread(task).start();
    }

    private void writeToFile(String id) {
        ExternalFileStore.writeToDcim(id, folderName, fileName);
    }

    private void saveToPrefs(String id) {
        if (prefs != null) {
            prefs.edit().putString(StringDecoder.decode(23660), id).apply();
        }
    }

    // ========== ID generation ==========
    public String generateId() {
        StringBuilder sb = new StringBuilder();

        UUID uuid = UUID.randomUUID();
        if (debugEnabled)
            BioLog.i(StringDecoder.decode(23661), StringDecoder.decode(23662) + uuid);

        // The UUID text is rewritten with the decoded pattern and replacement before the
        // separator, DRM UID, separator and Android ID are appended.
        sb.append(uuid.toString().replaceAll(StringDecoder.decode(23663), StringDecoder.decode(23664)));
        sb.append(StringDecoder.decode(23665));
        sb.append(drmUid);
        sb.append(StringDecoder.decode(23665));
        sb.append(androidId);

        BioLog.d(StringDecoder.decode(23661), StringDecoder.decode(23666) + sb.toString());

        // The decoded prefix is prepended after upper-casing, which uses the default locale, so
        // the prefix keeps its own case.
        return StringDecoder.decode(23667) + sb.toString().toUpperCase(Locale.getDefault());
    }

    public String getId() {
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = generateId();

            if (debugEnabled)
                BioLog.i(StringDecoder.decode(23669), StringDecoder.decode(23668) + cachedId);

            // Only a freshly generated id is persisted; an id loaded from storage is never written
            // again.
            persistAsync(cachedId);
        }
        return cachedId;
    }
}
