/*
 * The verification screens' settings: the application context that the framework was started
 * with, and the verification server's public key, which the app ships as a setting.
 */
package com.alipay.zoloz.config;

import android.content.Context;

import com.calsalia.sme.idv.uat.R;

public final class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private volatile Context applicationContext;

    private ConfigCenter() {
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    public void setApplicationContext(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getRSAPublicKey() {
        return applicationContext == null ? null : applicationContext.getString(R.string.verification_public_key);
    }
}
