/*
 * Per-app-key settings kept in TokenCacheStore, plus one device identifier shared by all app keys.
 * Most values go through readRaw and putRaw, which build the key as appKey followed by a
 * per-setting suffix. setLastUpdated and getLastUpdated put a prefix before appKey instead.
 * setAll writes four settings from a map and uses a common default for each missing key.
 * getTtlMillis and getLastUpdated turn stored text into numbers and fall back to fixed values, so
 * callers always get a number.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import hienvt.StringDecoder;

import java.util.Map;
import java.util.UUID;

public class AppSettings {
    /**
     * Remembered device identifier, read and written only inside the class lock in getDeviceId.
     */
    private static String cachedDeviceId;

    static {
        // Runs once, when the class is initialized, so the registration happens before any decode
        // call made by this class's static methods.
        StringDecoder.register(AppSettings.class, 573);
    }

    public static long getTtlMillis(Context ctx, String appKey) {
        String v = readRaw(ctx, appKey, StringDecoder.decode(11637));
        // A blank value and an unparsable one both give 86,400,000 ms, which is 24 hours.
        if (StringUtils.isNotBlank(v)) {
            try {
                return Long.parseLong(v);
            } catch (Exception e) {
                Logger.logException(StringDecoder.decode(11638), e);
                return 86400000L;
            }
        }
        return 86400000L;
    }
    public static void setTtlMillis(Context ctx, String appKey, long value) {
        putRaw(ctx, appKey, StringDecoder.decode(11637), String.valueOf(value));
    }
    public static void setLastUpdated(Context ctx, String appKey, long value) {
        String key = StringDecoder.decode(11644) + appKey;
        String val = String.valueOf(value);
        TokenCacheStore.putCache(ctx, StringDecoder.decode(11645), key, val);
    }

    public static void setFirst(Context ctx, String appKey, String val) {
        putRaw(ctx, appKey, StringDecoder.decode(11646), val);
    }
    public static String getSecond(Context ctx, String appKey) {
        return readRaw(ctx, appKey, StringDecoder.decode(11657));
    }
    public static void setSecond(Context ctx, String appKey, String val) {
        putRaw(ctx, appKey, StringDecoder.decode(11657), val);
    }
    public static String getThird(Context ctx, String appKey) {
        return readRaw(ctx, appKey, StringDecoder.decode(11659));
    }
    public static void setThird(Context ctx, String appKey, String val) {
        putRaw(ctx, appKey, StringDecoder.decode(11659), val);
    }
    public static String getFourth(Context ctx, String appKey) {
        return readRaw(ctx, appKey, StringDecoder.decode(11661));
    }
    public static void setFourth(Context ctx, String appKey, String val) {
        putRaw(ctx, appKey, StringDecoder.decode(11661), val);
    }
    public static String getFifth(Context ctx, String appKey) {
        return readRaw(ctx, appKey, StringDecoder.decode(11663));
    }
    public static void setFifth(Context ctx, String appKey, String val) {
        putRaw(ctx, appKey, StringDecoder.decode(11663), val);
    }

    public static void setSixth(Context ctx, String appKey, String val) {
        putRaw(ctx, appKey, StringDecoder.decode(11667), val);
    }
    private static void setSeventh(Context ctx, String appKey, String val) {
        putRaw(ctx, appKey, StringDecoder.decode(11668), val);
    }

    private static String readRaw(Context ctx, String appKey, String type) {
        // The suffix is appended to appKey; for example, appKey "a1" with suffix "X" gives the key
        // "a1X".
        String key = appKey + type;
        return TokenCacheStore.getCache(ctx, StringDecoder.decode(11647), key);
    }

    private static void putRaw(Context ctx, String appKey, String type, String val) {
        String key = appKey + type;
        TokenCacheStore.putCache(ctx, StringDecoder.decode(11647), key, val);
    }

    public static long getLastUpdated(Context ctx, String appKey) {
        try {
            String key = StringDecoder.decode(11644) + appKey;
            String val = TokenCacheStore.getCache(ctx, StringDecoder.decode(11645), key);
            // A blank entry counts as never updated and returns 0; parse errors are caught below
            // and also return 0.
            if (StringUtils.isBlank(val)) {
                return 0L;
            } else {
                return Long.parseLong(val);
            }
        } catch (Throwable e) {
            Logger.logException(StringDecoder.decode(11666), e);
            return 0L;
        }
    }

    public static void setFlag(Context context, String appKey, boolean val) {
        // The flag is stored as one of two fixed strings, not as a boolean.
        String v = val ? StringDecoder.decode(11653) : StringDecoder.decode(11654);
        putRaw(context, appKey, StringDecoder.decode(11655), v);
    }

    public static String getDeviceId(Context context) {
        synchronized (AppSettings.class) {
            // Checks the in-memory copy first, then the stored preference, and creates a new
            // identifier only when both are blank, so the value stays the same once written.
            if (StringUtils.isNotBlank(cachedDeviceId)) return cachedDeviceId;
            cachedDeviceId = SharedPrefsHelper.getPref(context, StringDecoder.decode(11642), StringDecoder.decode(11643), StringDecoder.decode(11641));
            if (StringUtils.isNotBlank(cachedDeviceId)) return cachedDeviceId;

            // A random UUID is hashed with DigestUtil.hashString and saved, so later processes
            // read the same identifier from preferences.
            cachedDeviceId = DigestUtil.hashString(UUID.randomUUID().toString());
            SharedPrefsHelper.putPref(context, StringDecoder.decode(11642), StringDecoder.decode(11643), cachedDeviceId);
            return cachedDeviceId;
        }
    }

    public static void setAll(Context ctx, String appKey, Map<String, String> map) {
        // A null map writes nothing; otherwise all four settings are always written, each missing
        // key getting the same default, so older values are always overwritten.
        if (map == null) return;

        if (map.containsKey(StringDecoder.decode(11648))) {
            setFirst(ctx, appKey, map.get(StringDecoder.decode(11648)));
        } else {
            setFirst(ctx, appKey, StringDecoder.decode(11649));
        }

        if (map.containsKey(StringDecoder.decode(11650))) {
            setFifth(ctx, appKey, map.get(StringDecoder.decode(11650)));
        } else {
            setFifth(ctx, appKey, StringDecoder.decode(11649));
        }

        if (map.containsKey(StringDecoder.decode(11651))) {
            // setSeventh is private, so this method is the only place that setting is written.
            setSeventh(ctx, appKey, map.get(StringDecoder.decode(11651)));
        } else {
            setSeventh(ctx, appKey, StringDecoder.decode(11649));
        }

        if (map.containsKey(StringDecoder.decode(11652))) {
            setSixth(ctx, appKey, map.get(StringDecoder.decode(11652)));
        } else {
            setSixth(ctx, appKey, StringDecoder.decode(11649));
        }
    }
}
