/*
 * Runs a static-data report end to end through the RPC service. APSecuritySdk is initialised with
 * RPCServiceImpl as its RPC class and a local gateway. The service is then fetched from
 * ServiceManager and given the stored configuration's gateway and headers, and updateStaticData
 * sends a request. The call fails at form encoding, and the test checks that the failure comes
 * back inside the response rather than as an exception.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.legacy.config.Configuration;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.face.legacy.APSecuritySdk;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RPCServiceImplTest {
    @Test
    public void staticDataGoesThroughTheGatewayProxyAndFailsAtTheHiddenCharset() {
        RecordingMdapService.install();
        Application app = RuntimeEnvironment.getApplication();
        APSecuritySdk.getInstance()
                .rpcServiceClassName(RPCServiceImpl.class.getName())
                .configuration(Configuration.createConfiguration("http://127.0.0.1:9/gateway", 0))
                .init(app, "rpcApp", "appKey");
        // The cast holds because init created the class named in rpcServiceClassName for this app
        // id.
        RPCServiceImpl rpc = (RPCServiceImpl) ServiceManager.getService("rpcApp", ServiceManager.TYPE_SERVICE_RPC);
        Configuration cfg = GlobalConfig.getConfiguration("rpcApp");
        // initDataReportService must run before updateStaticData; its gateway and headers come
        // from the configuration stored by init.
        rpc.initDataReportService(app, cfg.gateway, cfg.headers);

        DeviceRpcRequest request = new DeviceRpcRequest();
        Map<String, String> data = new HashMap<>();
        data.put("model", "robolectric");
        request.setDataMap(data);
        DeviceRpcResponse response = rpc.updateStaticData(request);

        // FormBodyEncoder's charset name is a hidden string, so the call ends in its ApiException 9,
        // which RPCServiceImpl turns into a failed result.
        assertFalse(response.isSuccess());
        // The result code starts with 1376, then 20114, then the ApiException code part for code
        // 9.
        assertTrue(response.getResultCode(), response.getResultCode().startsWith("1376" + "20114" + "20115" + 9 + "20116"));
    }
}
