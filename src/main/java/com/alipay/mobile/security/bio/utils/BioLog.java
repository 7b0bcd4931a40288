/*
 * The verification screens' logger: every call goes to android.util.Log, under the caller's tag or
 * under BioLog's own one when no tag is given.
 */
package com.alipay.mobile.security.bio.utils;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log. Each overload without a tag logs under "BioLog", and each
 * message passes through String.valueOf, so a null message logs as the text null instead of
 * reaching Log as null.
 */
public final class BioLog {
    private static final String TAG = "BioLog";

    private BioLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String message) {
        w(TAG, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /**
     * Logs only the throwable, with no message of its own, under BioLog's tag.
     */
    public static void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void w(String message, Throwable throwable) {
        Log.w(TAG, String.valueOf(message), throwable);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Uses the throwable's toString as the message and also logs its stack trace, all under
     * BioLog's tag.
     */
    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    /**
     * The only overload that takes a caller tag together with a throwable.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
