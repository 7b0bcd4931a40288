/*
 * Debugging signs as a mask: 1 the app is debuggable, 2 a debugger is attached, 4 USB debugging
 * is on.
 */
package drabelio.ap.com.toolkit.utils;

import android.content.Context;
import android.os.Debug;
import android.provider.Settings;

import com.alipay.alipaysecuritysdk.modules.core.DebugChecker;

public final class DebugDetector {
    private DebugDetector() {
    }

    public static int detectAllDebugFlags(Context context) {
        int flags = 0;
        if (DebugChecker.isDebuggable(context)) {
            flags |= 1;
        }
        if (Debug.isDebuggerConnected()) {
            flags |= 2;
        }
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1) {
            flags |= 4;
        }
        return flags;
    }
}
