/*
 * Facts about the app for the verification screens: whether it is debuggable, and its language.
 */
package com.alipay.zoloz.utils;

import android.content.Context;

import java.util.Locale;

import com.alipay.alipaysecuritysdk.modules.core.DebugChecker;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isDebug(Context context) {
        return DebugChecker.isDebuggable(context);
    }

    /** The language the verification speaks and listens in: the app's current one. */
    public static Locale getHummerLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getIETFLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }
}
