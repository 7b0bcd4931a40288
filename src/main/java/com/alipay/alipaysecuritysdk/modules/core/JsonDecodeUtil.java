/*
 * Reads the JSON text of an RPC result into the API method's declared (possibly generic) type.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public final class JsonDecodeUtil {
    private JsonDecodeUtil() {
    }

    public static Object parse(String text, Type type) {
        return JSON.parseObject(text, type);
    }
}
