/*
 * The web container's logger, over android.util.Log.
 */
package com.drabelio.webcontainer;

import android.util.Log;

/**
 * Has static methods only; the private constructor means it is never instantiated.
 */
public final class H5Log {
    private H5Log() {
    }

    public static void d(String tag, String message) {
        // String.valueOf makes a null message print as "null" instead of passing null to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
