/*
 * Holds one process-wide string configuration and tells registered listeners when a refresh
 * changes a value they watch. getConfig reads the current map and addConfigChangeListener files a
 * listener under a key. refreshConfig swaps in a new map, compares each watched key with the map
 * it replaced, and passes the new value to that key's listeners. All three maps are static, so
 * every instance shares one configuration and one listener registry.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.config;

import com.alipay.alipaysecuritysdk.api.legacy.service.ConfigService;
import com.alipay.alipaysecuritysdk.api.legacy.service.SyncService;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigServiceImpl implements ConfigService {
    private static Map<String, String> configMap = new HashMap();
    private static Map<String, String> oldConfigMap = null;
    /**
     * Listener lists by key; the same listener can be added twice and is then called twice, in the
     * order it was added.
     */
    private static Map<String, List<SyncService.SyncListener>> listeners = new HashMap();

    @Override // com.alipay.alipaysecuritysdk.api.legacy.service.ConfigService
    public String getConfig(String key) {
        return configMap.get(key);
    }

    @Override // com.alipay.alipaysecuritysdk.api.legacy.service.ConfigService
    public void addConfigChangeListener(String key, SyncService.SyncListener listener) {
        if (listeners == null) {
            listeners = new HashMap();
        }
        // A list is created the first time a key is seen; later calls append to the stored list.
        List<SyncService.SyncListener> listenerList = listeners.get(key);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
        listeners.put(key, listenerList);
    }

    @Override // com.alipay.alipaysecuritysdk.api.legacy.service.ConfigService
    public void refreshConfig(Map<String, String> configMapArg, String serviceName) {
        // The refresh is ignored unless the map is non-null and the service name matches. equals
        // is called on serviceName, so it must be non-null whenever configMapArg is non-null.
        if (configMapArg != null && serviceName.equals(StringDecoder.decode(11725))) {
            oldConfigMap = configMap;
            // The argument map is stored itself, not copied, and replaces the whole configuration,
            // so keys it lacks are gone afterwards.
            configMap = configMapArg;
            Map<String, String> map = oldConfigMap;
            if (map == null) {
                oldConfigMap = new HashMap();
            }
            Map<String, List<SyncService.SyncListener>> map2 = listeners;
            if (map2 != null && !map2.keySet().isEmpty()) {
                for (String itemKey : listeners.keySet()) {
                    List<SyncService.SyncListener> listenerList = listeners.get(itemKey);
                    // Example: old {a:"1"}, new {a:"2", b:"x"}, listeners on a, b and c. a fires
                    // with "2", and b fires with "x" because the old value is null. c never fires,
                    // because a key with no new value is skipped.
                    if (listenerList != null && !listenerList.isEmpty() && configMap.get(itemKey) != null && !configMap.get(itemKey).equals(oldConfigMap.get(itemKey))) {
                        for (SyncService.SyncListener listener : listenerList) {
                            listener.handle(itemKey, configMap.get(itemKey));
                        }
                    }
                }
            }
            // The previous map is dropped once all listeners have been called.
            oldConfigMap = null;
        }
    }
}
