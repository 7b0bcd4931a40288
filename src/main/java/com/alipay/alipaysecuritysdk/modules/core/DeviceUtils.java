/*
 * Identifiers of the device and the app.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.alipay.alipaysecuritysdk.common.legacy.encode.HexEncode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A SHA-256 of the build fingerprint and the Android id, in hex. */
    public static String getDeviceHash(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((Build.FINGERPRINT + "/" + androidId).getBytes(StandardCharsets.UTF_8));
            return new String(HexEncode.encode(digest), StandardCharsets.US_ASCII);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's code name. */
    public static String getDeviceCode(Context context) {
        return Build.DEVICE;
    }

    /** The app's package with its version, e.g. com.example:1.2.0. */
    public static String getAppIdentifier(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageName() + ":" + info.versionName;
        } catch (Exception e) {
            return context.getPackageName();
        }
    }
}
