/*
 * Stand-in for the device-token native library, which is not part of the project: a property is
 * read from the platform's system properties, with the fallback, or "" when there is none.
 */
package com.alipay.alipaysecuritysdk.apdid.legacy.bridge;

import android.content.Context;
import android.os.SystemProperties;

public final class ApdidJNIBridge {
    private ApdidJNIBridge() {
    }

    public static String getNativeProp(Context context, String key, String fallback) {
        return SystemProperties.get(key, fallback == null ? "" : fallback);
    }
}
