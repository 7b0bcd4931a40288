/*
 * The SDK's default DeviceStore: keeps the result data of the last token flow per app name, in
 * memory. Each flow resets it before it asks the server.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MemoryDeviceStore implements SdkContext.DeviceStore {
    private final Map<String, String> data = new ConcurrentHashMap<String, String>();

    @Override
    public void reset() {
        data.clear();
    }

    @Override
    public void save(String appName, String json) {
        if (appName != null && json != null) {
            data.put(appName, json);
        }
    }
}
