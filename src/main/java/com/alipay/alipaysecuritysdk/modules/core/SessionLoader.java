/*
 * Reads one cached JSON string and builds a CachedIdentity from five string properties, returning
 * null when the context is null, nothing is stored, or parsing fails.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import hienvt.StringDecoder;

import org.json.JSONObject;

public final class SessionLoader {
    public static CachedIdentity load(Context context) {
        if (context == null) return null;
        String content = TokenCacheStore.getCache(context, StringDecoder.decode(12683), StringDecoder.decode(12684));
        if (StringUtils.isBlank(content)) return null;
        try {
            JSONObject json = new JSONObject(content);
            CachedIdentity si = new CachedIdentity();
            // getString throws when a property is absent, so one missing field makes the whole
            // load return null instead of a partial identity.
            si.deviceId = json.getString(StringDecoder.decode(12678));
            si.serialNumber = json.getString(StringDecoder.decode(12679));
            si.wifiAddress = json.getString(StringDecoder.decode(12680));
            si.fixedValue = json.getString(StringDecoder.decode(12681));
            si.androidId = json.getString(StringDecoder.decode(12682));
            return si;
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(13274), e);
            return null;
        }
    }
}
