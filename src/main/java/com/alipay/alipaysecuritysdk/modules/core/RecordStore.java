/*
 * Persists one ApdidRecord per app key as a JSON object of six string fields through
 * TokenCacheStore, and reads it back. save serializes and writes, load reads the stored text and
 * hands it to parse, and clear works on the whole cache group. The public methods lock on the
 * class, so a save and a load never interleave. Failures are logged rather than thrown, so callers
 * see either a record or null.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import hienvt.StringDecoder;

import org.json.JSONObject;

public final class RecordStore {
    public static synchronized void save(Context context, ApdidRecord aApdidRecord, String appKey) {
        try {
            JSONObject json = new JSONObject();
            // Each of the six fields becomes one JSON property; JSONObject.put drops a property
            // whose value is null instead of storing it.
            json.put(StringDecoder.decode(13541), aApdidRecord.first);
            json.put(StringDecoder.decode(13542), aApdidRecord.second);
            json.put(StringDecoder.decode(13543), aApdidRecord.third);
            json.put(StringDecoder.decode(13544), aApdidRecord.fourth);
            json.put(StringDecoder.decode(13545), aApdidRecord.fifth);
            json.put(StringDecoder.decode(13546), aApdidRecord.sixth);
            String content = json.toString();
            // The cache key is a fixed prefix followed by appKey, so each app key gets its own
            // entry within one group.
            TokenCacheStore.putCache(context, StringDecoder.decode(13547), StringDecoder.decode(13548) + appKey, content);
        } catch (Exception e) {
            Logger.logExceptionWithMessage(StringDecoder.decode(13549), StringDecoder.decode(13550), e);
        }
    }
    public static synchronized ApdidRecord load(Context context, String appKey) {
        return parse(TokenCacheStore.getCache(context, StringDecoder.decode(13547), StringDecoder.decode(13548) + appKey));
    }
    private static ApdidRecord parse(String content) {
        try {
            // Blank or missing content gives null without reaching the JSON parser; malformed JSON
            // is caught below and also gives null.
            if (!StringUtils.isBlank(content)) {
                JSONObject json = new JSONObject(content);
                // optString returns an empty string for an absent property, so stored JSON missing
                // a field still yields a record, with that field empty.
                return new ApdidRecord(
                    json.optString(StringDecoder.decode(13541)), json.optString(StringDecoder.decode(13542)),
                    json.optString(StringDecoder.decode(13543)), json.optString(StringDecoder.decode(13544)),
                    json.optString(StringDecoder.decode(13545)), json.optString(StringDecoder.decode(13546)));
            }
            return null;
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(13539), e);
            return null;
        }
    }
    public static synchronized void clear(Context context) {
        TokenCacheStore.clearCache(context, StringDecoder.decode(13547));
    }
    /**
     * The loaded record is discarded, so any effect comes from the read itself.
     */
    public static synchronized void preload(Context context, String appKey) {
        load(context, appKey);
    }
}
