/*
 * Holds the operation name and the arguments of the call being encoded.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public abstract class AbstractRequestEncoder implements RequestEncoder {
    protected final String methodName;
    protected final Object args;

    protected AbstractRequestEncoder(String methodName, Object args) {
        this.methodName = methodName;
        this.args = args;
    }
}
