/*
 * The secure processor's answer to an event: its code, the JSON body and any bytes after it.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public class DynamicResponse {
    public int code;
    public String body;
    public byte[] data;
}
