/*
 * What ApiInvocationHandler needs to send its calls: the transport, that is the executor that runs
 * the HTTP requests and the gateway's address and headers.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public final class ApiConfig {
    public final Transport transport;

    public ApiConfig(Transport transport) {
        this.transport = transport;
    }

    public static final class Transport {
        final RequestSubmitter submitter;
        final ServiceRequestConfig target;

        public Transport(RequestSubmitter submitter, ServiceRequestConfig target) {
            this.submitter = submitter;
            this.target = target;
        }
    }
}
