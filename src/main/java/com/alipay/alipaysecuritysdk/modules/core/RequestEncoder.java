/*
 * Turns one RPC call into the bytes of its request body.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface RequestEncoder {
    void setExtra(Object data);

    byte[] encode();
}
