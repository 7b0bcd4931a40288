/*
 * Process-wide cache built on the first getInstance call, which also registers it as SdkContext's
 * modelCache. The constructor loads saved Long timestamps from one preferences file into a
 * concurrent map and reads a positive threshold from the global switch configuration. Any failure
 * during this loading is swallowed, which can leave the map partly filled and the threshold
 * unchanged. The pending queue, the flags map, the counter and the initialized flag start empty or
 * false, and nothing here changes them.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.model.DynamicModel;

import hienvt.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cache of dynamic models and switch timestamps
 *
 */
public class SwitchCache implements ModelCache {

    /** Singleton instance */
    private volatile static SwitchCache INSTANCE = null;

    private volatile AtomicBoolean initialized = new AtomicBoolean(false);

    private volatile ConcurrentLinkedQueue<DynamicModel> pendingModels = null;

    /**
     * Preference keys mapped to their stored Long values.
     */
    private volatile ConcurrentMap<String, Long> timestamps = null;

    private volatile ConcurrentMap<String, Boolean> flags = null;

    /** Threshold read from the global switch configuration */
    private static volatile int threshold;

    private volatile AtomicInteger counter = new AtomicInteger(0);

    static {
        StringDecoder.a(SwitchCache.class, 642);
    }

    private SwitchCache() {

        pendingModels = new ConcurrentLinkedQueue<DynamicModel>();
        timestamps = new ConcurrentHashMap<String, Long>();
        flags = new ConcurrentHashMap<String, Boolean>();

        String switch_threshold = StringDecoder.a(23187);
        try {
            Context context = SdkContext.getInstance().context;
            // A null SDK context skips the preferences load, but the threshold is still read.
            if (context != null) {
                Map<String, ?> switches = PrefsReader
                        .readAllPrefs(context,
                                StringDecoder.a(23188));
                if (switches != null) {
                    for (Map.Entry<String, ?> entry : switches.entrySet()) {
                        String key = entry.getKey();
                        // Each stored value must be a Long; any other type throws
                        // ClassCastException, the outer catch swallows it, and loading stops with
                        // the earlier entries kept.
                        Long value = (Long) entry.getValue();
                        timestamps.put(key, value);
                    }
                }
            }

            JSONObject json = GlobalConfig
                    .getGlobalSwitchJson(StringDecoder.a(23189),
                            StringDecoder.a(23190));
            if (json != null && !json.isEmpty()
                    && json.containsKey(switch_threshold)) {
                int th = json.getIntValue(switch_threshold);
                // Zero or negative values are ignored, so threshold keeps its earlier value, which
                // is 0 in a fresh process.
                if (th > 0)
                    threshold = th;
            }
        } catch (Throwable ex) {

        }
    }

    public static SwitchCache getInstance() {
        // Double-checked locking; because INSTANCE is volatile, a thread that sees it non-null
        // also sees a fully built cache.
        if (INSTANCE == null) {
            synchronized (SwitchCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SwitchCache();
                    // Registration runs once, inside the lock, right after construction.
                    SdkContext.getInstance().modelCache = SwitchCache.INSTANCE;
                }
            }
        }
        return INSTANCE;
    }
}
