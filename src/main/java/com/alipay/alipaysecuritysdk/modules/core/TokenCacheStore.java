/*
 * Keeps string values per app name in SharedPreferences in encrypted form. putCache encrypts with
 * CryptoUtil using the alphabet from buildAlphabet and writes through SharedPrefsHelper; getCache
 * reads and decrypts the same way. clearCache wipes the app's whole preferences file. All three
 * are synchronized on the class, so these calls don't interleave within the process, and errors
 * are logged and become null or a no-op.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 加密缓存工具
 */
public final class TokenCacheStore {

    public synchronized static String getCache(Context context, String appName, String key) {
        // A null context or a blank appName or key returns null without touching storage.
        if (context == null || StringUtils.isBlank(appName) || StringUtils.isBlank(key)) {
            return null;
        }
        String value = null;

        try {
            // The last argument is the default returned for a missing key. A blank stored value
            // yields null before any decryption.
            String encryptKey = SharedPrefsHelper.getPref(context, appName, key, StringDecoder.decode(15537));
            if (StringUtils.isBlank(encryptKey)) {
                return null;
            }

            // If decryption throws, the error is logged and value stays null.
            value = CryptoUtil.decrypt(CryptoUtil.buildAlphabet(), encryptKey);
        } catch (Throwable throwable) {
            Logger.logException(StringDecoder.decode(15538), throwable);
        }
        return value;
    }

    
    public synchronized static void putCache(Context context, String appName, String key, String value) {
        if (StringUtils.isBlank(appName) || StringUtils.isBlank(key) || context == null) {
            return;
        }
        try {
            // The single key/value pair is wrapped in a one-entry map for putAllPrefs.
            String cacheValue = CryptoUtil.encrypt(CryptoUtil.buildAlphabet(), value);
            Map<String, String> map = new HashMap<String, String>(1);
            map.put(key, cacheValue);
            SharedPrefsHelper.putAllPrefs(context, appName, map);
        } catch (Throwable throwable) {
            Logger.logException(StringDecoder.decode(15541), throwable);
        }
    }

    public synchronized static void clearCache(Context context, String appName) {
        // Uses TextUtils.isEmpty, so a whitespace-only appName passes this guard, while getCache
        // and putCache reject it.
        if (context == null || TextUtils.isEmpty(appName)) {
            return;
        }
        try {
            SharedPreferences share = context.getSharedPreferences(SharedPrefsHelper.toPrefsName(appName), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            if (editor != null) {
                try {
                    // Removes every key in that preferences file, not just one entry. apply clears
                    // the in-memory copy at once and writes to disk in the background.
                    editor.clear();
                    editor.apply();
                } catch (Throwable e) {
                    Logger.logException(StringDecoder.decode(15539), e);
                }
            }
        } catch (Throwable e) {
            Logger.logException(StringDecoder.decode(15540), e);
        }
    }
}
