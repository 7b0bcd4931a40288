/*
 * Holds a process-wide ConfigSnapshot parsed from one global switch: an on/off flag, a sample
 * rate, and a map from names to inner maps of string to int. ConfigSnapshot.load fills it once,
 * and later calls reuse it. ScpInitializer loads it during initialize and reads it in
 * reportConfigStats.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RemoteConfig {
    private static volatile RemoteConfig instance;
    public ConfigSnapshot snapshot = new ConfigSnapshot();

    public final class ConfigSnapshot {
        public boolean enabled = false;
        public double sampleRate = 0.0d;
        public Map<String, Map<String, Integer>> switchMap;
        /**
         * Marks a completed parse; a parse that throws midway leaves it false, so the next load
         * tries again with some fields possibly already overwritten.
         */
        private AtomicBoolean parsed = new AtomicBoolean(false);

        public ConfigSnapshot() {
        }

        /**
         * Returns false when the switch is blank, even after an earlier successful parse, but
         * keeps the values already stored. Once parsed, later calls return true without reading
         * changed config.
         */
        public final synchronized boolean load() {
            String switchKey = StringDecoder.decode(23876);
            String blankMessage = StringDecoder.decode(23878);
            String logTag = StringDecoder.decode(23877);
            String globalSwitch = GlobalConfig.getGlobalSwitch(switchKey);
            if (StringUtils.isBlank(globalSwitch)) {
                Logger.logError(logTag, blankMessage);
                return false;
            } else if (this.parsed.get()) {
                return true;
            } else {
                try {
                    JSONObject parseObject = JSON.parseObject(globalSwitch);
                    if (parseObject == null) {
                        Logger.logError(StringDecoder.decode(23879), StringDecoder.decode(23880));
                        return false;
                    }
                    // Any nonzero int enables; fastjson's getIntValue gives 0 for a missing key,
                    // so a missing flag means disabled.
                    this.enabled = parseObject.getIntValue(StringDecoder.decode(23881)) != 0;
                    this.sampleRate = parseObject.getDoubleValue(StringDecoder.decode(23882));
                    JSONObject jSONObject = parseObject.getJSONObject(StringDecoder.decode(23883));
                    if (jSONObject != null) {
                        this.switchMap = new HashMap();
                        for (String str : jSONObject.keySet()) {
                            JSONObject jSONObject2 = jSONObject.getJSONObject(str);
                            // Outer entries whose value is not a JSON object are skipped; inner
                            // values are stored as ints.
                            if (jSONObject2 != null) {
                                HashMap hashMap = new HashMap();
                                for (String str2 : jSONObject2.keySet()) {
                                    hashMap.put(str2, Integer.valueOf(jSONObject2.getIntValue(str2)));
                                }
                                this.switchMap.put(str, hashMap);
                            }
                        }
                    }
                    this.parsed.set(true);
                    JSON.toJSONString(this.switchMap);
                    return true;
                } catch (Exception e) {
                    Logger.logExceptionWithMessage(StringDecoder.decode(23884), StringDecoder.decode(23885), e);
                    return false;
                }
            }
        }
    }

    private RemoteConfig() {
    }

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }
}
