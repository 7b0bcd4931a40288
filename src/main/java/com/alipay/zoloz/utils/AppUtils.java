/*
 * Facts about the app for the verification screens.
 */
package com.alipay.zoloz.utils;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.core.DebugChecker;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isDebug(Context context) {
        return DebugChecker.isDebuggable(context);
    }
}
