/*
 * Keeps string values in a process-wide concurrent map, each stamped with the time it was stored
 * and a lifetime read from a global switch at that moment. get returns a value only while it is
 * younger than its lifetime and removes it otherwise, so stale entries go away on read.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MemoryCache2 {
    private static final Map<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

    static final class CacheEntry {
        String value;
        long ttlMillis;
        long savedAt;
    }

    public static void put(String key, String value) {
        long ttl = GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(13662), 600000);
        // A lifetime of zero or below turns caching off: nothing new is stored.
        if (ttl <= 0) {
            return;
        }
        if (value == null) {
            // A null value is replaced by a fixed string, so stored values are never null.
            value = StringDecoder.decode(13663);
        }
        CacheEntry entry = new CacheEntry();
        entry.value = value;
        entry.ttlMillis = ttl;
        entry.savedAt = System.currentTimeMillis();
        entries.put(key, entry);
    }
    public static String get(String key) {
        Map<String, CacheEntry> map = entries;
        if (map == null) return null;
        CacheEntry entry = map.get(key);
        if (entry == null) return null;
        long savedAt = entry.savedAt;
        long ttl = entry.ttlMillis;
        // Example: stored at 1,000 with a 600,000 ms lifetime, a read at 600,999 returns the
        // value, while one at 601,000 removes it and returns null.
        if (System.currentTimeMillis() - savedAt < ttl) {
            String value = entry.value;
            if (value != null) return value;
        }
        map.remove(key, entry);
        return null;
    }
}
