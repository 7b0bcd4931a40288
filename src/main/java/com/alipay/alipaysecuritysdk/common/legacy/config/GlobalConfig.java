/*
 * The SDK's process-wide settings: a Configuration per app name, and the global switches that the
 * server sends. A switch the server hasn't sent reads as "0", no flag set; the typed readers give
 * the caller's default instead. A switch may hold JSON, read by key with getGlobalSwitch(key, name,
 * default).
 */
package com.alipay.alipaysecuritysdk.common.legacy.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.modules.core.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlobalConfig {
    private static final String TAG = "GlobalConfig";
    private static final String UNSET_SWITCH = "0";
    private static final Map<String, Configuration> configurations = new ConcurrentHashMap<>();
    private static final Map<String, String> switches = new ConcurrentHashMap<>();

    private GlobalConfig() {
    }

    public static void setConfiguration(String appName, Configuration configuration) {
        if (appName != null && configuration != null) {
            configurations.put(appName, configuration);
        }
    }

    /** The app's configuration, or a new default one kept for it. */
    public static Configuration getConfiguration(String appName) {
        if (appName == null) {
            return new Configuration();
        }
        return configurations.computeIfAbsent(appName, name -> new Configuration());
    }

    public static void showConfiguration(String appName) {
        Configuration configuration = getConfiguration(appName);
        Logger.logInfo(TAG, appName + ": locale=" + configuration.locale + ", gateway=" + configuration.gateway
                + ", env=" + configuration.envMode + ", needUmid=" + configuration.needUmid);
    }

    /** Replaces the switches with those the server sent. */
    public static void setGlobalSwitches(Map<String, String> values) {
        Map<String, String> next = new HashMap<>();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    next.put(entry.getKey(), entry.getValue());
                }
            }
        }
        switches.putAll(next);
        switches.keySet().retainAll(next.keySet());
    }

    public static String getGlobalSwitch(String key) {
        String value = key == null ? null : switches.get(key);
        return value == null ? UNSET_SWITCH : value;
    }

    /** An int inside a JSON switch, or the default when the switch or the name is missing. */
    public static Integer getGlobalSwitch(String key, String name, Integer defaultValue) {
        JSONObject json = switchJson(key);
        try {
            Integer value = json == null ? null : json.getInteger(name);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The switch parsed as a JSON object, or null when it isn't one. */
    private static JSONObject switchJson(String key) {
        try {
            return JSON.parseObject(switches.get(key));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The JSON object under a name inside a JSON switch, or null. */
    public static JSONObject getGlobalSwitchJson(String key, String name) {
        JSONObject json = switchJson(key);
        try {
            return json == null ? null : json.getJSONObject(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getGlobalSwitchInt(String key, int defaultValue) {
        String value = switches.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getGlobalSwitchBoolean(String key, boolean defaultValue) {
        String value = switches.get(key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        return "1".equals(value) || Boolean.parseBoolean(value);
    }
}
