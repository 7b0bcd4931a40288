/*
 * Turns the bytes of an RPC reply into a value of the API method's return type.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.lang.reflect.Type;

public abstract class ResponseDecoder {
    protected final Type type;
    protected final byte[] data;

    protected ResponseDecoder(Type type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public abstract Object decode();
}
