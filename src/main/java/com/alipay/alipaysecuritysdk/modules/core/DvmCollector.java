/*
 * Keeps the collector configuration that the server sends with the device token, for the next
 * collection.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

public final class DvmCollector {
    static final String PREFS = "security_sdk_collector";
    static final String KEY_CONFIG = "config";

    private DvmCollector() {
    }

    public static void applyConfig(Context context, String config) {
        if (context != null && config != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, config).apply();
        }
    }
}
