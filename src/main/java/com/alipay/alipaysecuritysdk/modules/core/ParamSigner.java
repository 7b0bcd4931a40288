/*
 * Caches, for each token, the merged output of the four parameter builders, and derives a digest
 * from a fixed subset of it. getParams and signParams both build the cache entry on first use of a
 * token. After that, the paramsMap passed on later calls is ignored until removeCache drops the
 * entry. Every public method is static synchronized on the class, so building an entry and reading
 * it never interleave.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import hienvt.StringDecoder;

public final class ParamSigner {
    /**
     * Keyed by apdidToken. ConcurrentHashMap rejects null keys, so a null token throws
     * NullPointerException. Each value is the TreeMap built by fillCache.
     */
    private static Map<String, Map<String, String>> cache = new ConcurrentHashMap<String, Map<String, String>>();
    /**
     * Only keys in this list take part in the digest. Their order here does not matter, because
     * signParams sorts them.
     */
    private static final String[] signedKeys = new String[]{StringDecoder.decode(13192), StringDecoder.decode(13193), StringDecoder.decode(13194), StringDecoder.decode(13195), StringDecoder.decode(13196), StringDecoder.decode(13197), StringDecoder.decode(13198), StringDecoder.decode(13199), StringDecoder.decode(13200), StringDecoder.decode(13201), StringDecoder.decode(13202), StringDecoder.decode(13203), StringDecoder.decode(13204), StringDecoder.decode(13205), StringDecoder.decode(13206), StringDecoder.decode(13207), StringDecoder.decode(13208), StringDecoder.decode(13209), StringDecoder.decode(13210), StringDecoder.decode(13211), StringDecoder.decode(13212), StringDecoder.decode(13213), StringDecoder.decode(13214), StringDecoder.decode(13215), StringDecoder.decode(13216), StringDecoder.decode(13217), StringDecoder.decode(13218), StringDecoder.decode(13219), StringDecoder.decode(13220), StringDecoder.decode(13221), StringDecoder.decode(13222), StringDecoder.decode(13223), StringDecoder.decode(13224), StringDecoder.decode(13225), StringDecoder.decode(13226), StringDecoder.decode(13227), StringDecoder.decode(13228), StringDecoder.decode(13229), StringDecoder.decode(13230), StringDecoder.decode(13231), StringDecoder.decode(13190), StringDecoder.decode(13191)};

    /**
     * The returned map is the cached instance itself, so changes the caller makes show up in later
     * signParams results for the same token.
     */
    public static synchronized Map<String, String> getParams(Context context, String apdidToken, Map<String, String> paramsMap) {
        Map<String, String> paramsResult = cache.get(apdidToken);
        if (paramsResult == null) {
            ParamSigner.fillCache(context, apdidToken, paramsMap);
        }
        return cache.get(apdidToken);
    }

    public static synchronized String signParams(Context context, String apdidToken, Map<String, String> paramsMap) {
        Map<String, String> paramsResult = cache.get(apdidToken);
        if (paramsResult == null) {
            ParamSigner.fillCache(context, apdidToken, paramsMap);
            paramsResult = cache.get(apdidToken);
        }
        TreeMap<String, String> signedParams = new TreeMap<String, String>();
        for (String key : signedKeys) {
            // Listed keys missing from the cached map are left out of the signed text rather than
            // signed as empty.
            if (!paramsResult.containsKey(key)) continue;
            signedParams.put(key, paramsResult.get(key));
        }
        // Example: selected entries {b=2, a=1} are written a first, then b, each as key, decoded
        // separator and value. DigestUtil.hashString then hashes that text.
        return DigestUtil.hashString(ParamSigner.toQueryString(signedParams));
    }

    private static synchronized void fillCache(Context context, String apdidToken, Map<String, String> paramsMap) {
        TreeMap<String, String> paramsResult = new TreeMap<String, String>();
        Map<String, String> extraParams = ExtraParamsBuilder.buildExtraParams(context, apdidToken, paramsMap);
        Map<String, String> featureParams = FeatureParamsBuilder.buildFeatureParams(context, paramsMap);
        // This call can block for up to two seconds while DeviceInfoCollector waits for a native
        // value.
        Map<String, String> deviceInfoParams = DeviceInfoCollector.collectDeviceInfo(context);
        Map<String, String> baseParams = BaseParamsBuilder.buildBaseParams(context, paramsMap);
        // putAll overwrites existing keys, so the order sets precedence. On a shared key,
        // BaseParamsBuilder beats DeviceInfoCollector, which beats FeatureParamsBuilder, which
        // beats ExtraParamsBuilder.
        paramsResult.putAll(extraParams);
        paramsResult.putAll(featureParams);
        paramsResult.putAll(deviceInfoParams);
        paramsResult.putAll(baseParams);
        cache.put(apdidToken, paramsResult);
    }

    public static synchronized void removeCache(String apdidToken) {
        // After removal, the next getParams or signParams for this token rebuilds the entry from
        // the paramsMap passed at that time.
        cache.remove(apdidToken);
    }

    private static String toQueryString(Map<String, String> paramsMap) {
        StringBuffer queryString = new StringBuffer();
        List<String> keys = new ArrayList<String>(paramsMap.keySet());
        // Sorting makes the output ascending by key for any map passed in, not only for a TreeMap.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); ++i) {
            String key = keys.get(i);
            String value = paramsMap.get(key);
            // One decoded value serves both as the text for a null entry and as the prefix of the
            // first pair. Every later pair is prefixed with a separate decoded divider.
            String fallback = StringDecoder.decode(13232);
            if (value == null) {
                value = fallback;
            }
            // For keys a and b the text is the first-pair prefix, a, separator, value of a, then
            // the divider, b, separator, value of b.
            String paramsDivider = i == 0 ? fallback : StringDecoder.decode(13233);
            queryString.append(paramsDivider).append(key).append(StringDecoder.decode(13234)).append(value);
        }
        return queryString.toString();
    }

}
