/*
 * Names the gateway operation that an RPC service method calls; ApiInvocationHandler sends it.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RpcOperation {
    String value();
}
