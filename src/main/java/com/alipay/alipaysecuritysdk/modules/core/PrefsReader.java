/*
 * Reads SharedPreferences in private mode (0), logging and returning a fallback instead of
 * throwing.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.util.Map;

import hienvt.StringDecoder;

public final class PrefsReader {
    public static String readPref(Context context, String str, String str2, String str3) {
        try {
            // str3 is returned when the key is absent; on an exception, a fixed fallback is
            // returned instead of str3.
            return context.getSharedPreferences(str, 0).getString(str2, str3);
        } catch (Exception e) {
            Logger.logThrowable(StringDecoder.decode(19280), e);
            return StringDecoder.decode(19281);
        }
    }

    public static Map<String, ?> readAllPrefs(Context context, String str) {
        try {
            return context.getSharedPreferences(str, 0).getAll();
        } catch (Exception e) {
            Logger.logThrowable(StringDecoder.decode(19282), e);
            // A null return means the read failed, so callers must handle it.
            return null;
        }
    }
}
