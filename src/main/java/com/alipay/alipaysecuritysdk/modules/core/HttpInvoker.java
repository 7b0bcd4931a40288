/*
 * Sends the encoded body of one RPC call as an HTTP POST to the transport's gateway, with its
 * headers, and waits for the reply's bytes. A packed call's body goes compressed. A failed request
 * becomes an ApiException with HttpRequestException's code.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;

import hienvt.StringDecoder;

import org.apache.http.Header;

public final class HttpInvoker {
    private final ApiConfig.Transport transport;
    private final Method method;
    private final int callId;
    private final String operation;
    private final byte[] body;
    private final boolean packed;

    public HttpInvoker(ApiConfig.Transport transport, Method method, int callId, String operation, byte[] body,
            boolean packed) {
        this.transport = transport;
        this.method = method;
        this.callId = callId;
        this.operation = operation;
        this.body = body;
        this.packed = packed;
    }

    public Object invoke() {
        HttpRequest request = new HttpRequest(transport.target.url);
        request.body = body;
        if (transport.target.headers != null) {
            for (Header header : transport.target.headers) {
                request.addHeader(header);
            }
        }
        if (packed) {
            // The entity type that HttpCallTask compresses.
            request.putParam(StringDecoder.decode(21459), StringDecoder.decode(21460));
        }
        try {
            HttpResult result = transport.submitter.submit(request).get();
            return result == null ? null : result.getData();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            int code = cause instanceof HttpRequestException ? ((HttpRequestException) cause).getCode() : 0;
            throw new ApiException(code, operation + "#" + callId + " " + method.getName() + ": " + cause, cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ApiException(0, operation + "#" + callId + " interrupted", e);
        }
    }
}
