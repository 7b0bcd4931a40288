/*
 * The last word on the native camera: its NDK API exists from Android 7.0 (API 24) on.
 */
package com.alipay.zoloz.hardware.camera2;

import android.content.Context;
import android.os.Build;

public final class DegradeUtil {
    private DegradeUtil() {
    }

    public static boolean get(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
