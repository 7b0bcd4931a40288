/*
 * Writes one value as JSON text.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;

public final class JsonValueFormatter {
    private JsonValueFormatter() {
    }

    public static String format(Object value) {
        return JSON.toJSONString(value);
    }
}
