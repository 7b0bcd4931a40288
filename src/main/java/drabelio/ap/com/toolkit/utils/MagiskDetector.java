/*
 * Looks for signs of Magisk rooting or a BusyBox install with seven independent checks against
 * file paths, installed packages, environment variables, system properties and file timestamps.
 * Each check returns a boolean and can be called alone. detectAllMagiskIndicators runs every one
 * of them, with no short-circuit, and packs the results into a bit mask. Only the package check
 * needs a Context.
 */
package drabelio.ap.com.toolkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import hienvt.StringDecoder;

import java.io.File;
import java.util.Map;

public class MagiskDetector {

    private static final String TAG = null;

    static {
        StringDecoder.initClass(MagiskDetector.class, 582);
    }

    /**
     * Tested only for existence by detectMagiskFiles, where any one existing path is a hit.
     */
    private static final String[] MAGISK_FILES = {
            StringDecoder.decode(1271),
            StringDecoder.decode(1272),
            StringDecoder.decode(1273),
            StringDecoder.decode(1274),
            StringDecoder.decode(1275),
            StringDecoder.decode(1276),
            StringDecoder.decode(1277),
            StringDecoder.decode(1278),
            StringDecoder.decode(1279),
            StringDecoder.decode(1280),
            StringDecoder.decode(1281),
            StringDecoder.decode(1282),
            StringDecoder.decode(1283),
            StringDecoder.decode(1284),
            StringDecoder.decode(1285),
            StringDecoder.decode(1286),
            StringDecoder.decode(1287),
            StringDecoder.decode(1288),
            StringDecoder.decode(1289),
            StringDecoder.decode(1290),
            StringDecoder.decode(1291),
            StringDecoder.decode(1292),
            StringDecoder.decode(1293),
            StringDecoder.decode(1294),
            StringDecoder.decode(1295),
            StringDecoder.decode(1296),
            StringDecoder.decode(1269),
            StringDecoder.decode(1270)
    };

    private static final String[] MAGISK_PACKAGES = {
            StringDecoder.decode(1299),
            StringDecoder.decode(1300),
            StringDecoder.decode(1297),
            StringDecoder.decode(1298)
    };

    // Returns a bit mask with one bit per indicator found.
    public static int detectAllMagiskIndicators(Context context) {
        // Every check runs whatever the earlier ones return, with these bits: 1 timestamps, 2
        // files, 4 packages, 8 mount paths, 16 environment, 32 properties, 64 busybox. For
        // example, files plus busybox gives 2|64 = 66, and 0 means nothing was found.
        int result = 0;
        if (detectMagiskByMount()) result |= 1;
        if (detectMagiskFiles()) result |= 2;
        // context must be non-null, since detectMagiskPackages calls getPackageManager on it
        // directly.
        if (detectMagiskPackages(context)) result |= 4;
        if (detectMagiskMounts()) result |= 8;
        if (detectMagiskEnvironment()) result |= 16;
        if (detectMagiskProperties()) result |= 32;
        if (detectBusybox()) result |= 64;
        return result;
    }

    public static boolean detectBusybox() {
        String[] busyboxPaths = {
                StringDecoder.decode(1303),
                StringDecoder.decode(1304),
                StringDecoder.decode(1305),
                StringDecoder.decode(1301),
                StringDecoder.decode(1302)
        };

        for (String path : busyboxPaths) {
            File busybox = new File(path);
            // A path must both exist and be executable by this process; an existing non-executable
            // file is skipped.
            if (busybox.exists() && busybox.canExecute()) {
                return true;
            }
        }

        return false;
    }

    // Reports a hit when the three files exist but their modification times differ.
    public static boolean detectMagiskByMount() {
        File first = new File(StringDecoder.decode(1306));
        File second = new File(StringDecoder.decode(1307));
        File third = new File(StringDecoder.decode(1308));

        if (first.exists() && second.exists() && third.exists()) {
            long t1 = first.lastModified();
            long t2 = second.lastModified();
            long t3 = third.lastModified();

            // Times 100, 100, 200 give true and three equal times give false. lastModified returns
            // 0 on an I/O error, which also counts as a difference when the others are non-zero.
            return !(t1 == t2 && t2 == t3);
        }

        return false;
    }

    public static boolean detectMagiskEnvironment() {
        Map<String, String> env = System.getenv();

        String[] magiskEnvVars = {
                StringDecoder.decode(1311),
                StringDecoder.decode(1312),
                StringDecoder.decode(1309),
                StringDecoder.decode(1310)
        };

        for (String var : magiskEnvVars) {
            // Only the presence of the key matters, so a variable set to an empty value still
            // counts, unlike FridaDetector's environment check.
            if (env.containsKey(var)) return true;
        }

        return false;
    }

    public static boolean detectMagiskFiles() {
        for (String filePath : MAGISK_FILES) {
            if (new File(filePath).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean detectMagiskMounts() {
        String[] mountPaths = {
                StringDecoder.decode(1315),
                StringDecoder.decode(1316),
                StringDecoder.decode(1317),
                StringDecoder.decode(1318),
                StringDecoder.decode(1319),
                StringDecoder.decode(1320),
                StringDecoder.decode(1321),
                StringDecoder.decode(1313),
                StringDecoder.decode(1314)
        };

        for (String path : mountPaths) {
            File mountPoint = new File(path);
            // Only existence is tested; nothing confirms the path is actually mounted.
            if (mountPoint.exists()) {
                return true;
            }
        }

        return false;
    }

    public static boolean detectMagiskPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : MAGISK_PACKAGES) {
            try {
                // NameNotFoundException means the package is not installed. Any other runtime
                // exception is not caught here and escapes to detectAllMagiskIndicators.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean detectMagiskProperties() {
        String[] props = {
                StringDecoder.decode(1324),
                StringDecoder.decode(1325),
                StringDecoder.decode(1326),
                StringDecoder.decode(1322),
                StringDecoder.decode(1323)
        };

        for (String prop : props) {
            try {
                // A hit is any non-empty result, so the outcome also depends on the decoded
                // default returned when the property is unset or the lookup fails.
                String value = SystemInfoHelper.getSystemProperty(prop, StringDecoder.decode(1327));
                if (!value.isEmpty()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }
}
