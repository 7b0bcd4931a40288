/*
 * Device identifiers beyond the Android id: the verified-boot digest, the Google Services
 * Framework id, and whether the Build fields that apps read differ from the system properties
 * they come from (a sign that something rewrites them).
 */
package drabelio.ap.com.toolkit.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;

public final class DeviceIdCollector {
    private static final Uri GSERVICES = Uri.parse("content://com.google.android.gsf.gservices");

    private final ContentResolver resolver;

    public DeviceIdCollector(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public String getVbMetaDigest() {
        return SystemProperties.get("ro.boot.vbmeta.digest", "");
    }

    /** The GSF id in hex, or "" without Google services. */
    public String getGsfId() {
        try (Cursor cursor = resolver.query(GSERVICES, null, null, new String[] {"android_id"}, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2 && cursor.getString(1) != null) {
                return Long.toHexString(Long.parseLong(cursor.getString(1)));
            }
        } catch (RuntimeException e) {
            // no Google services, or no access to them
        }
        return "";
    }

    public static boolean isDeviceInfoTampered() {
        return differs(Build.MODEL, "ro.product.model") || differs(Build.BRAND, "ro.product.brand")
                || differs(Build.FINGERPRINT, "ro.build.fingerprint");
    }

    private static boolean differs(String field, String property) {
        String value = SystemProperties.get(property, "");
        return !value.isEmpty() && !value.equals(field);
    }
}
