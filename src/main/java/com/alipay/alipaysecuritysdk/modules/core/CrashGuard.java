/*
 * Gives static access to the native crash guard: each method forwards to CrashGuardJNIBridge and
 * returns its result. hasCrashed combines two bridge queries. getInstance lazily creates a single
 * shared instance, but the methods shown are all static and do not need it.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.guard.bridge.CrashGuardJNIBridge;

import hienvt.StringDecoder;

public class CrashGuard {
    private static String lastCrashInfo;
    private static volatile CrashGuard instance;

    static {
        StringDecoder.initClass(CrashGuard.class, 695);
    }

    /**
     * Uses double-checked locking on the volatile field, so at most one instance is created even
     * when several threads call this at once.
     */
    public static CrashGuard getInstance() {
        if (CrashGuard.instance == null) {
            synchronized (CrashGuard.class) {
                if (CrashGuard.instance == null) {
                    CrashGuard.instance = new CrashGuard();
                }
            }
        }

        return CrashGuard.instance;
    }

    public static int clearCrashInfo() {
        return CrashGuardJNIBridge.clearCrashInfo();
    }

    public static String getCrashInfo() {
        return CrashGuardJNIBridge.getCrashInfo();
    }

    public static int initGuard(Context context, String checkpoint) {
        return CrashGuardJNIBridge.initCrashGuard(context, checkpoint);
    }

    public static boolean hasCrashed() {
        // Both bridge calls always run; a stored crash text that is not blank counts as a crash
        // even when the flag is false.
        boolean crashedBefore = CrashGuardJNIBridge.isCrashedBefore();
        String crashInfo = CrashGuardJNIBridge.getCrashInfo();
        return crashedBefore || !StringUtils.isBlank(crashInfo);
    }

    public static int releaseGuard(String checkpoint) {
        return CrashGuardJNIBridge.releaseCrashGuard(checkpoint);
    }

    public static int startGuard(String checkpoint) {
        return CrashGuardJNIBridge.startCrashGuard(checkpoint);
    }
}
