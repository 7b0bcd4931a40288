/*
 * The RpcClient of the app: each service is a proxy whose calls ApiInvocationHandler sends through
 * the process-wide RequestExecutor to the config's gateway.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import java.lang.reflect.Proxy;

public class AndroidRpcClient implements RpcClient {
    private final Context context;

    public AndroidRpcClient(Context context) {
        this.context = context;
    }

    @Override
    public <T> T createService(Class<T> service, ServiceRequestConfig config) {
        ApiConfig.Transport transport = new ApiConfig.Transport(RequestExecutor.getInstance(context), config);
        final ApiInvocationHandler handler = new ApiInvocationHandler(new ApiConfig(transport));
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                (proxy, method, args) -> handler.invoke(method, args)));
    }
}
