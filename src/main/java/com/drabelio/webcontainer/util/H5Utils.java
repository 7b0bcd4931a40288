/*
 * Reading bridge params.
 */
package com.drabelio.webcontainer.util;

import com.alibaba.fastjson.JSONObject;

public final class H5Utils {
    private H5Utils() {
    }

    /** The param as an int, from a number or a numeric text, or the default. */
    public static int getInt(JSONObject params, String key, int defaultValue) {
        try {
            Integer value = params.getInteger(key);
            return value == null ? defaultValue : value;
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
