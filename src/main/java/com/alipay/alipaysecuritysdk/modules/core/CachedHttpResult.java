/*
 * A reply with what a cache needs: its headers, status, content type and charset, when it came and
 * how long it stays valid.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public class CachedHttpResult extends HttpResult {
    final HeaderMap headers;
    final int statusCode;
    final String reasonPhrase;
    String contentType;
    String charset;
    long timestamp;
    long expiry;

    public CachedHttpResult(HeaderMap headers, int statusCode, String reasonPhrase, byte[] data) {
        super(data);
        this.headers = headers;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}
