/*
 * In-memory registry of ApdidRecord objects keyed by app key, backed by one shared HashMap. The
 * getters return a field of the stored record, or a per-field default when the key is absent or
 * the field is blank. The setters create a record on first use and change one field in place.
 * isFresh uses the lifetime and last-update time from AppSettings to decide whether the last
 * update for an app key lies within that lifetime.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class RecordRegistry {
    /**
     * Holds at most one record per app key; setters change the stored object, so a record returned
     * by getRecord reflects later set calls.
     */
    private static final Map<String, ApdidRecord> records = new HashMap<String, ApdidRecord>();

    public static synchronized void checkExists(String appKey) {
        ApdidRecord value = records.get(appKey);
        if (value == null) return;
    }

    public static synchronized String getFirst(String appKey) {
        if (records.containsKey(appKey)) {
            ApdidRecord ci = records.get(appKey);
            // A stored record with a blank field falls through to the same default as a missing
            // key.
            if (StringUtils.isNotBlank(ci.first)) return ci.first;
        }
        return StringDecoder.decode(11675);
    }
    public static synchronized String getSecond(String appKey) {
        if (records.containsKey(appKey)) {
            ApdidRecord ci = records.get(appKey);
            if (StringUtils.isNotBlank(ci.second)) return ci.second;
        }
        return StringDecoder.decode(11676);
    }
    public static synchronized String getFourth(String appKey) {
        if (records.containsKey(appKey)) {
            ApdidRecord ci = records.get(appKey);
            if (StringUtils.isNotBlank(ci.fourth)) return ci.fourth;
        }
        return StringDecoder.decode(11677);
    }
    public static synchronized String getFifth(String appKey) {
        if (records.containsKey(appKey)) {
            ApdidRecord ci = records.get(appKey);
            if (StringUtils.isNotBlank(ci.fifth)) return ci.fifth;
        }
        return StringDecoder.decode(11678);
    }
    public static synchronized String getSixth(String appKey) {
        if (records.containsKey(appKey)) {
            ApdidRecord ci = records.get(appKey);
            if (StringUtils.isNotBlank(ci.sixth)) return ci.sixth;
        }
        return StringDecoder.decode(11674);
    }

    public static synchronized ApdidRecord getRecord(String appKey) {
        if (records.containsKey(appKey)) {
            // Returns the stored instance itself; a missing key gives a new empty record that is
            // not added to the map.
            return records.get(appKey);
        } else {
            return new ApdidRecord();
        }
    }
    public static synchronized void remove(String appKey) {
        records.remove(appKey);
    }

    public static synchronized boolean isFresh(Context ctx, String appKey) {
        // Starts at 86,400,000 ms (24 hours), so a failed read or a negative stored lifetime still
        // leaves a usable window.
        long ttl = 86400000L;
        try {
            ttl = AppSettings.getTtlMillis(ctx, appKey);
            if (ttl < 0)
                ttl = 86400000L;
        } catch (Throwable e) {
            /* keep default ttl */
        }
        try {
            long saved = AppSettings.getLastUpdated(ctx, appKey);
            long now = System.currentTimeMillis();
            // Math.abs makes a last-update time in the future count like one in the past. Example:
            // a lifetime of 86,400,000, saved 1,000,000 and now 50,000,000 give a difference of
            // 49,000,000, so the result is true; a saved value of 0 against a present-day clock
            // gives false.
            if (Math.abs(now - saved) < ttl)
                return true;
        } catch (Throwable e) {
            Logger.logException(StringDecoder.decode(11673), e);
        }
        return false;
    }

    public static synchronized void setFirst(String appKey, String value) {
        ApdidRecord ci;
        // For an existing key the put below stores the same object again; for a new key it adds
        // the new record.
        if (records.containsKey(appKey)) {
            ci = records.get(appKey);
        } else {
            ci = new ApdidRecord();
        }
        ci.first = value;
        records.put(appKey, ci);
    }
    public static synchronized void setSecond(String appKey, String value) {
        ApdidRecord ci;
        if (records.containsKey(appKey)) {
            ci = records.get(appKey);
        } else {
            ci = new ApdidRecord();
        }
        ci.second = value;
        records.put(appKey, ci);
    }
    public static synchronized void setThird(String appKey, String value) {
        ApdidRecord ci;
        if (records.containsKey(appKey)) {
            ci = records.get(appKey);
        } else {
            ci = new ApdidRecord();
        }
        ci.third = value;
        records.put(appKey, ci);
    }
    public static synchronized void setFourth(String appKey, String value) {
        ApdidRecord ci;
        if (records.containsKey(appKey)) {
            ci = records.get(appKey);
        } else {
            ci = new ApdidRecord();
        }
        ci.fourth = value;
        records.put(appKey, ci);
    }
    public static synchronized void setFifth(String appKey, String value) {
        ApdidRecord ci;
        if (records.containsKey(appKey)) {
            ci = records.get(appKey);
        } else {
            ci = new ApdidRecord();
        }
        ci.fifth = value;
        records.put(appKey, ci);
    }
    public static synchronized void setSixth(String appKey, String value) {
        ApdidRecord ci;
        if (records.containsKey(appKey)) {
            ci = records.get(appKey);
        } else {
            ci = new ApdidRecord();
        }
        ci.sixth = value;
        records.put(appKey, ci);
    }
    public static synchronized void put(String appKey, ApdidRecord result) {
        // A null result leaves any existing record in place instead of removing it.
        if (result != null) {
            records.put(appKey, result);
        }
        checkExists(appKey);
    }
}
