/*
 * Stores strings through TokenCacheStore under a fixed prefix plus the caller's key, in two
 * groups: one for put and get, and one for the legacy pair. clear empties one SharedPreferences
 * file directly, and migrateAll walks another. Every method locks on the class, so these calls
 * never overlap.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.SharedPreferences;

import hienvt.StringDecoder;

import java.util.Map;

public final class PrefsStore {

    public static synchronized void put(Context context, String key, String value) {
        TokenCacheStore.putCache(context, StringDecoder.decode(13303), StringDecoder.decode(13304) + key, value);
    }
    public static synchronized void putLegacy(Context context, String key, String value) {
        TokenCacheStore.putCache(context, StringDecoder.decode(13308), StringDecoder.decode(13309) + key, value);
    }
    public static synchronized String get(Context context, String key) {
        return TokenCacheStore.getCache(context, StringDecoder.decode(13303), StringDecoder.decode(13304) + key);
    }
    public static synchronized String getLegacy(Context context, String key) {
        return TokenCacheStore.getCache(context, StringDecoder.decode(13308), StringDecoder.decode(13309) + key);
    }

    public static synchronized void clear(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; the file name is first passed
        // through SharedPrefsHelper.toPrefsName.
        SharedPreferences prefs = context.getSharedPreferences(SharedPrefsHelper.toPrefsName(StringDecoder.decode(13303)), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) return;

        editor.clear();
        try {
            // apply writes to disk in the background and returns at once; anything thrown here is
            // logged, not rethrown.
            editor.apply();
        } catch (Throwable e) {
            Logger.logException(StringDecoder.decode(13302), e);
        }
    }

    public static synchronized void migrateAll(Context context) {
        Map<String, ?> all = context.getSharedPreferences(SharedPrefsHelper.toPrefsName(StringDecoder.decode(13307)), Context.MODE_PRIVATE).getAll();
        // Each stored value is decrypted; the results are not kept.
        for (String key : all.keySet()) {
            // The cast expects every entry in that file to be a String; any other type throws
            // ClassCastException, which nothing here catches.
            CryptoUtil.decrypt(CryptoUtil.buildAlphabet(), (String) all.get(key));
        }
    }
}
