/*
 * Told when ConfigManager has new configuration from the server.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface ConfigUpdateListener {
    void onConigUpdated();
}
