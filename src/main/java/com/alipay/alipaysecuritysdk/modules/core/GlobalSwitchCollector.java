/*
 * Takes a snapshot of a fixed list of 19 global switch values from GlobalConfig and returns them
 * as a JSON object string with one property per key.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Global switch collector
 *
 */
public final class GlobalSwitchCollector {

    public static String collectSwitches() {
        Map<String, String> dataMap = new HashMap<String, String>();

        final String[] switchKeys = new String[]{StringDecoder.a(23129),
                StringDecoder.a(23130), StringDecoder.a(23131),
                StringDecoder.a(23132), StringDecoder.a(23133),
                StringDecoder.a(23134), StringDecoder.a(23135),
                StringDecoder.a(23136), StringDecoder.a(23137),
                StringDecoder.a(23138), StringDecoder.a(23139),
                StringDecoder.a(23140), StringDecoder.a(23141),
                StringDecoder.a(23142), StringDecoder.a(23143),
                StringDecoder.a(23144), StringDecoder.a(23145),
                StringDecoder.a(23127), StringDecoder.a(23128)};

        for (String key : switchKeys) {
            // Every key is written once, in array order; a repeated key would keep only its last
            // value.
            dataMap.put(key, StringUtils.nullToDefault(GlobalConfig.getGlobalSwitch(key)));
        }

        // Values are collected in a HashMap, so property order in the JSON is not tied to the
        // array order.
        return JSON.toJSONString(dataMap);
    }
}
