/*
 * Configuration values by key, with listeners told when a value changes.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

import java.util.Map;

public interface ConfigService extends ThirdPartyService {
    String getConfig(String key);

    void addConfigChangeListener(String key, SyncService.SyncListener listener);

    void refreshConfig(Map<String, String> configMap, String serviceName);
}
