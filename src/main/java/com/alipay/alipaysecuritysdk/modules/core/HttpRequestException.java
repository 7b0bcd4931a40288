/*
 * A failed HTTP call: HttpCallTask's code for the kind of failure (0 unknown, 1 no network, 2-6
 * SSL, timeouts, no response, I/O, 8 refused, 9 unknown host) or the HTTP status, and its text.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public class HttpRequestException extends Exception {
    private final int code;

    public HttpRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
