/*
 * The SDK settings' logger: messages and exceptions go to android.util.Log.
 */
package errors;

import android.util.Log;

/**
 * Sends SDK settings messages to android.util.Log at error level. String.valueOf passes the text
 * "null" in place of a null message.
 */
public final class ErrorLog {
    private static final String TAG = "SdkConfig";

    private ErrorLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Uses the exception's toString as the message and passes the exception itself, so its stack
     * trace is logged too.
     */
    public static void logException(Exception exception) {
        Log.e(TAG, String.valueOf(exception), exception);
    }
}
