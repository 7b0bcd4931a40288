/*
 * Tests mmMisc's calls into app-supplied services and SIUtils' reports. EchoNet and ListingUpload
 * are registered under the null app name, so any app falls back to them, and the SDK is
 * initialised for mmApp. The test then checks that serialised data goes through ExNetService, that
 * files go through FileUploadService, that getFatalSwitch reads the switch map, and that SIUtils
 * sends two UC_SI_MONITOR use cases to RecordingMdapService.
 */
package com.alipay.alipaysecuritysdk.jnitools.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.api.legacy.service.ExNetService;
import com.alipay.alipaysecuritysdk.api.legacy.service.FileUploadService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.face.legacy.APSecuritySdk;
import com.alipay.apmobilesecuritysdk.tool.si.legacy.SIUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class mmMiscTest {
    /** The app's external network: answers with what it carried. */
    public static class EchoNet implements ExNetService {
        /**
         * Static because the SDK builds EchoNet from its class name, so the test cannot reach the
         * instance.
         */
        static final List<String> sent = new CopyOnWriteArrayList<>();

        @Override
        public String transferData(String request) {
            sent.add(request);
            // Answers with the request's length, so "payload" gives "answer:7".
            return "answer:" + request.length();
        }
    }

    /** The app's file upload: answers with the files it got. */
    public static class ListingUpload implements FileUploadService {
        @Override
        public String uploadFiles(String files) {
            return "uploaded " + files;
        }
    }

    @Test
    public void upCallsReachTheAppsServicesAndReports() {
        RecordingMdapService.install();
        ServiceManager.setServiceClass(null, ServiceManager.TYPE_SERVICE_EXTERNAL_NET, EchoNet.class.getName());
        ServiceManager.setServiceClass(null, ServiceManager.TYPE_SERVICE_FILE_UPLOAD, ListingUpload.class.getName());
        APSecuritySdk.getInstance().init(RuntimeEnvironment.getApplication(), "mmApp", "mmKey");

        assertEquals("answer:7", mmMisc.sendSerializedData(RuntimeEnvironment.getApplication(), "payload"));
        assertEquals(List.of("payload"), EchoNet.sent);
        // A null payload gives null.
        assertNull(mmMisc.sendSerializedData(RuntimeEnvironment.getApplication(), null));
        assertEquals("uploaded /data/a.log", mmMisc.uploadCustomFile("/data/a.log"));

        // With switch "12305" set to "1", getFatalSwitch gives "1" for 1, "0" for 2 and null for
        // 3.
        GlobalConfig.setGlobalSwitches(Map.of("12305", "1"));
        assertEquals("1", mmMisc.getFatalSwitch(RuntimeEnvironment.getApplication(), 1));
        assertEquals("0", mmMisc.getFatalSwitch(RuntimeEnvironment.getApplication(), 2));
        assertNull(mmMisc.getFatalSwitch(RuntimeEnvironment.getApplication(), 3));

        SIUtils.onSIInit(7, 1L, 2L);
        SIUtils.onSIVerifyResult("ok", "detail", "extra");
        // Each SI call is expected to add one use case, with its arguments after the colon, and
        // both must be among those recorded.
        assertTrue(RecordingMdapService.useCases.containsAll(List.of("UC_SI_MONITOR:6649", "UC_SI_MONITOR:6659")));
    }
}
