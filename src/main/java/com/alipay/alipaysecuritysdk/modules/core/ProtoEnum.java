/*
 * An enum of the wire format, with its number.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface ProtoEnum {
    int getValue();
}
