/*
 * Tests the token path and the device-security-info path through an app-supplied RPCService. start
 * installs RecordingMdapService, then initialises APSecuritySdk for an app name with AnsweringRpc
 * as its RPC class and a local gateway configuration. AnsweringRpc records each static-data report
 * and each security-info request in static lists. Each test clears its list after start, so the
 * counts it checks cover only its own calls. Tokens and configs are built from the request, so the
 * tests can predict them.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.RPCService;
import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.legacy.config.Configuration;
import com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult;
import com.alipay.alipaysecuritysdk.modules.core.DeviceConfigFetcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APDIDTest {
    /** The app's RPC service: answers each report with a token made from the request's data. */
    public static class AnsweringRpc implements RPCService {
        /**
         * Static and copy-on-write because the SDK builds this class from its name and may call it
         * on its own threads while the test reads the lists.
         */
        static final List<DeviceRpcRequest> reports = new CopyOnWriteArrayList<>();
        static final List<DeviceConfigRequest> secInfo = new CopyOnWriteArrayList<>();

        @Override
        public void initDataReportService(Context context, String clientId, Map<String, String> extendInfo) {
        }

        @Override
        public DeviceRpcResponse updateStaticData(DeviceRpcRequest request) {
            reports.add(request);
            DeviceRpcResponse response = new DeviceRpcResponse();
            response.setSuccess(true);
            // Both the apdid and the token carry the size of the report's data map: a map of 12
            // entries gives "token-12", so the test can rebuild the token from the recorded
            // request.
            response.setApdid("apdid-" + request.getDataMap().size());
            response.setToken("token-" + request.getDataMap().size());
            response.setResultData(new HashMap<>());
            return response;
        }

        @Override
        public void initConfigReportService(Context context, String clientId, Map<String, String> extendInfo) {
        }

        @Override
        public DeviceConfigResult updateConfigData(DeviceConfigRequest request) {
            return null;
        }

        @Override
        public DeviceConfigResult updateSecInfoData(DeviceConfigRequest request) {
            secInfo.add(request);
            DeviceConfigResult result = new DeviceConfigResult();
            result.resultData = new HashMap<>();
            // The answer is keyed "23109" and names the request's os field, so an os of 23107
            // gives "config-of-23107".
            result.resultData.put("23109", "config-of-" + request.os);
            return result;
        }

        @Override
        public void initBehaviorReportService(Context context, String clientId, Map<String, String> extendInfo) {
        }

        @Override
        public BehaviorResult uploadBehaviorData(BehaviorRequest request) {
            return null;
        }
    }

    static Application start(String appName) {
        // Must come before init; see RecordingMdapService.
        RecordingMdapService.install();
        Application app = RuntimeEnvironment.getApplication();
        // Reports are expected to reach AnsweringRpc, named here as the RPC class, rather than the
        // gateway in the configuration.
        APSecuritySdk.getInstance()
                .rpcServiceClassName(AnsweringRpc.class.getName())
                .configuration(Configuration.createConfiguration("http://127.0.0.1:9/gateway", 0))
                .init(app, appName, "appKey");
        return app;
    }

    @Test
    public void initTokenReportsTheFingerprintAndGivesTheToken() throws Exception {
        start("tokenApp");
        // Cleared after start, so the count below covers only what happens after init.
        AnsweringRpc.reports.clear();
        CountDownLatch done = new CountDownLatch(1);
        // Slots for the callback's token result and code. They are filled on the callback's thread
        // and read only after the latch, which orders the writes before the reads.
        Object[] result = new Object[2];
        APDID.initToken("tokenApp", new HashMap<>(), (success, tokenResult, code) -> {
            result[0] = tokenResult;
            result[1] = code;
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Exactly one report is expected for one initToken call.
        assertEquals(1, AnsweringRpc.reports.size());
        DeviceRpcRequest request = AnsweringRpc.reports.get(0);
        assertTrue(request.getDataMap().size() > 0);
        // Rebuilt the same way AnsweringRpc built it, from the size of the recorded request's map.
        String token = "token-" + request.getDataMap().size();
        // The callback's code is expected to be 0 for this answer.
        assertEquals("0", String.valueOf(result[1]));
        assertEquals(token, ((TokenResult) result[0]).apdidToken);
        // The token is kept per app name, both as a string and inside the stored TokenResult.
        assertEquals(token, APDID.getApdidToken("tokenApp"));
        TokenResult kept = APDID.getTokenResult("tokenApp");
        assertNotNull(kept);
        assertEquals(token, kept.apdidToken);
    }

    @Test
    public void devSecInfoIsFetchedFromTheSecInfoReportAndKept() throws Exception {
        Application app = start("secInfoApp");
        AnsweringRpc.secInfo.clear();
        // Fetched with a limit of 5000. The result is the value AnsweringRpc put under "23109", so
        // the request's os was 23107.
        String config = DeviceConfigFetcher.getInstance().fetchDeviceConfig(app, "secInfoApp", 5000);
        assertEquals("config-of-23107", config);
        assertEquals(1, AnsweringRpc.secInfo.size());
        // The fetched config is kept and returned by APDevSecInfo for the same app.
        assertEquals(config, APDevSecInfo.getDevSecInfo("secInfoApp", 0));
    }
}
