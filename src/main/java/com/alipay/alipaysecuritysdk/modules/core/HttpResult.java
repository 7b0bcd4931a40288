/*
 * The body of a reply to an HTTP request.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public class HttpResult {
    private final byte[] data;

    public HttpResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
