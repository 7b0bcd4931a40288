/*
 * Writes one value as JSON text: a call's arguments and extra data (FormBodyEncoder) and the items
 * of a JsonArray.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;

public final class JsonEncodeUtil {
    private JsonEncodeUtil() {
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }
}
