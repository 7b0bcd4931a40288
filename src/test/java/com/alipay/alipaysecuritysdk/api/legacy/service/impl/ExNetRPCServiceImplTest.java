/*
 * Drives ExNetRPCServiceImpl's static-data report through an app-supplied ExNetService registered
 * under an app name. send registers EchoNet, initialises the service for that app, builds a
 * request and calls updateStaticData. EchoNet parses the JSON request and answers with JSON that
 * carries success, the apdid, a token built from the apdid, and the request's dataMap echoed back
 * as resultData. The tests expect status 1 for a successful round trip, and status 2 with success
 * false when the transfer throws.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.api.legacy.service.ExNetService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExNetRPCServiceImplTest {
    /** The app's network channel: answers a request for apdid X with token "token-X". */
    public static class EchoNet implements ExNetService {
        @Override
        public String transferData(String request) {
            // The request reaches the network service as a JSON string, so its fields are read
            // back by name.
            JSONObject in = JSON.parseObject(request);
            // An apdid of "down" makes the channel fail, and the second test expects
            // ExNetRPCServiceImpl to turn this exception into an unsuccessful response rather than
            // let it escape.
            if ("down".equals(in.getString("apdid"))) {
                throw new IllegalStateException("network down");
            }
            JSONObject out = new JSONObject();
            out.put("success", true);
            out.put("apdid", in.getString("apdid"));
            out.put("token", "token-" + in.getString("apdid"));
            out.put("resultData", in.getJSONObject("dataMap"));
            return out.toJSONString();
        }
    }

    private static DeviceRpcResponse send(String apdid) {
        ServiceManager.setServiceClass("exApp", ServiceManager.TYPE_SERVICE_EXTERNAL_NET, EchoNet.class.getName());
        ExNetRPCServiceImpl service = new ExNetRPCServiceImpl();
        // Binds the service to the app name whose ExNetService was just registered; the extra-info
        // map is left null.
        service.initDataReportService(RuntimeEnvironment.getApplication(), "exApp", null);
        DeviceRpcRequest request = new DeviceRpcRequest();
        request.setApdid(apdid);
        request.setDataMap(Collections.singletonMap("k", "v"));
        return service.updateStaticData(request);
    }

    @Test
    public void staticDataRoundTripsThroughTheAppsNetworkService() {
        DeviceRpcResponse response = send("A1");
        assertTrue(response.isSuccess());
        assertEquals(1, response.getStatus());
        assertEquals("token-A1", response.getToken());
        assertEquals("v", response.getResultData().get("k"));
        // Worked example: dataMap {k=v} comes back as resultData, and getResultDataToJson
        // serialises it to {"k":"v"}.
        assertEquals("{\"k\":\"v\"}", response.getResultDataToJson());
    }

    @Test
    public void aFailedTransferGivesAnUnsuccessfulResponse() {
        DeviceRpcResponse response = send("down");
        assertFalse(response.isSuccess());
        assertEquals(2, response.getStatus());
    }
}
