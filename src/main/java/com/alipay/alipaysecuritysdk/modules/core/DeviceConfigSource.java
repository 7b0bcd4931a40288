/*
 * Fetches a piece of the device's security configuration from the server.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;

public interface DeviceConfigSource {
    String fetchDeviceConfig(Context context, String key, int timeoutMillis) throws APSecException;
}
