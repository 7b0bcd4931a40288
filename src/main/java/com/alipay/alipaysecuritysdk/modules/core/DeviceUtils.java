/*
 * Identifiers of the device and the app.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class DeviceUtils {
    private DeviceUtils() {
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
