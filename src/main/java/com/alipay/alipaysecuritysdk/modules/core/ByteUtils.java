/*
 * Byte array helpers for the native up-calls.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public final class ByteUtils {
    private ByteUtils() {
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
