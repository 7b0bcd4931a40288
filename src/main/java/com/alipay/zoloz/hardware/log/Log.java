/*
 * The camera module's logger.
 */
package com.alipay.zoloz.hardware.log;

public final class Log {
    private static final String TAG = "ZolozCamera";

    private Log() {
    }

    public static void i(String message) {
        // String.valueOf logs a null message as the text "null" under the module's single tag.
        android.util.Log.i(TAG, String.valueOf(message));
    }
}
