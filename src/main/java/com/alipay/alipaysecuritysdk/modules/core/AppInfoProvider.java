/*
 * The app's identity for the device fingerprint: its package and version, and a client key made
 * once per installation and kept in preferences.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AppInfoProvider {
    private static final String PREFS = "security_sdk_client";
    private static final String KEY_CLIENT = "clientKey";

    private AppInfoProvider() {
    }

    public static String getAppInfo(Context context) {
        return DeviceUtils.getAppIdentifier(context);
    }

    public static synchronized String getClientKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY_CLIENT, null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT, key).apply();
        }
        return key;
    }
}
