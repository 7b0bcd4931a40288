/*
 * Stand-in for the crash-guard native library, which is not part of the project. It keeps one
 * guard in memory: starting marks it open with its tag, releasing closes it, and a guard still open
 * when the guard is set up again counts as a crash, whose info is that tag.
 */
package com.alipay.alipaysecuritysdk.common.legacy.guard.bridge;

import android.content.Context;

public final class CrashGuardJNIBridge {
    private static String openTag;
    private static String crashInfo = "";

    private CrashGuardJNIBridge() {
    }

    public static synchronized int initCrashGuard(Context context, String directory) {
        if (openTag != null) {
            crashInfo = openTag;
            openTag = null;
        }
        return 0;
    }

    public static synchronized int startCrashGuard(String tag) {
        openTag = tag;
        return 0;
    }

    public static synchronized int releaseCrashGuard(String tag) {
        openTag = null;
        return 0;
    }

    public static synchronized int clearCrashInfo() {
        crashInfo = "";
        return 0;
    }

    public static synchronized boolean isCrashedBefore() {
        return !crashInfo.isEmpty();
    }

    public static synchronized String getCrashInfo() {
        return crashInfo;
    }
}
