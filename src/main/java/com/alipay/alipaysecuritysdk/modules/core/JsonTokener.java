/*
 * Reads JSON text value by value, for JsonArray.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import org.json.JSONTokener;

public class JsonTokener extends JSONTokener {
    public JsonTokener(String text) {
        super(text);
    }
}
