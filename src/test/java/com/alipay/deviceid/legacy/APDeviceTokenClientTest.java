/*
 * Runs APDeviceTokenClient's token flow against APDIDTest.AnsweringRpc, which is set as the SDK's
 * RPC class before the client is created. initToken reports invalid arguments right away through
 * its callback with a status code. A valid call completes on another thread with status 0 and a
 * token, which the client then returns from getTokenResult. SgomInfoClient's answer is checked
 * against APSign.preColorInfo over the same query string.
 */
package com.alipay.deviceid.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.face.legacy.APDIDTest;
import com.alipay.alipaysecuritysdk.face.legacy.APSecuritySdk;
import com.alipay.alipaysecuritysdk.face.legacy.APSign;
import com.alipay.alipaysecuritysdk.modules.core.QueryStrings;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APDeviceTokenClientTest {
    @Test
    public void clientConfiguresTheSdkAndRunsTheTokenFlow() throws Exception {
        RecordingMdapService.install();
        Application app = RuntimeEnvironment.getApplication();
        APSecuritySdk.getInstance().rpcServiceClassName(APDIDTest.AnsweringRpc.class.getName());
        APDeviceTokenClient client = APDeviceTokenClient.getInstance(app);
        int[] status = new int[1];
        // A blank app key is rejected with status 3 before the call returns, so status is already
        // set on the next line.
        client.initToken("clientApp", " ", (token, code) -> status[0] = code);
        assertEquals(3, status[0]);
        // An empty app name is rejected with status 2.
        client.initToken("", "clientKey", (token, code) -> status[0] = code);
        assertEquals(2, status[0]);

        CountDownLatch done = new CountDownLatch(1);
        String[] token = new String[1];
        client.initToken("clientApp", "clientKey", (apdidToken, code) -> {
            token[0] = apdidToken;
            status[0] = code;
            done.countDown();
        });
        // The valid call answers on another thread, so the test waits up to 20 seconds on the
        // latch.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(0, status[0]);
        assertTrue(token[0], token[0].startsWith("token-"));
        // getTokenResult returns the token that the flow stored for that app name.
        assertEquals(token[0], client.getTokenResult("clientApp").apdidToken);

        Map<String, String> info = Map.of("k", "v");
        SgomInfoClient.SgomResult sgom = SgomInfoClient.getInstance(app).updateSgomInfo(1, info);
        assertEquals(0, sgom.resCode);
        // resInfo equals preColorInfo of type 1 over the map rendered by QueryStrings, so changing
        // a value changes the result.
        assertEquals(APSign.preColorInfo(1, QueryStrings.buildQueryString(info)), sgom.resInfo);
        assertNotEquals(sgom.resInfo, SgomInfoClient.getInstance(app).updateSgomInfo(1, Map.of("k", "w")).resInfo);
    }
}
