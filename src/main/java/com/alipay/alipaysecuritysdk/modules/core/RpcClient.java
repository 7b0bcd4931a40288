/*
 * Creates the client side of a gateway service: an object of the service interface whose methods,
 * each marked with its RpcOperation, are calls to the gateway.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface RpcClient {
    <T> T createService(Class<T> service, ServiceRequestConfig config);
}
