/*
 * The SDK's default Sender: hands the native code's payload to the app's external-network service
 * (ServiceManager's default client), which carries it to the server and gives back the answer.
 * Without such a service nothing is sent and the answer is null.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.ExNetService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;

public final class ExNetSender implements SdkContext.Sender {
    @Override
    public String send(Context context, String payload, String tag, String responseCode, String subType) {
        ExNetService service = ServiceManager.getService(null, ServiceManager.TYPE_SERVICE_EXTERNAL_NET);
        return service == null ? null : service.transferData(payload);
    }
}
