/*
 * The logging pipeline's own logger: errors and debug lines go to android.util.Log.
 */
package trace;

import android.util.Log;

import java.util.Arrays;

public final class ErrorLog {
    private static final String TAG = "LogPipeline";

    private ErrorLog() {
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(Object... parts) {
        Log.d(TAG, Arrays.toString(parts));
    }
}
