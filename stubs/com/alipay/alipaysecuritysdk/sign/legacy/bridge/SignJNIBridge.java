/*
 * Stand-in for the signing native library, which is not part of the project. Initialising keeps
 * the SDK key and answers with a digest of it; colour info is a digest of the key and of what is
 * signed.
 */
package com.alipay.alipaysecuritysdk.sign.legacy.bridge;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;

import standin.NativeStandIns;

public final class SignJNIBridge {
    private static volatile String sdkKey;

    private SignJNIBridge() {
    }

    public static String initColorInfo(int type, String key) throws APSecException {
        sdkKey = key;
        return NativeStandIns.digest("init", type, key);
    }

    public static String getColorInfo(int type, String tag, String input, int mode) throws APSecException {
        return NativeStandIns.digest(sdkKey, type, tag, input, mode);
    }

    public static String preColorInfo(int type, String data) {
        return NativeStandIns.digest("pre", type, data);
    }
}
