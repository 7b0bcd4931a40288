/*
 * Stand-in for the secure-processor native library, which is not part of the project. Initialising
 * succeeds; an event is answered with code 0 and its params as the body, laid out as the native
 * reply is: [code][body length][body].
 */
package com.alipay.alipaysecuritysdk.scp.legacy.bridge;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ScpJNIBridge {
    private ScpJNIBridge() {
    }

    public static int scpInitialize(Context context, String name, String config, Object extra) {
        return 0;
    }

    public static byte[] scpSendEvent(String eventCode, String params, Object extra, int defaultValue) {
        byte[] body = (params == null ? "" : params).getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + body.length).putInt(0).putInt(body.length).put(body).array();
    }
}
