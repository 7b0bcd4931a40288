/*
 * Tests that MdapUploader's reporters hand events to the installed RecordingMdapService, which
 * records them as "EVENT:args" strings. It also tests that a failing service is absorbed by every
 * reporter except reportUseCase. Both useCases and failing are static. That is why setUp clears
 * the list before each test and tearDown resets the flag, so neither leaks into later tests.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MdapUploaderTest {
    @Before
    public void setUp() {
        RecordingMdapService.install();
        RecordingMdapService.useCases.clear();
    }

    @After
    public void tearDown() {
        RecordingMdapService.failing = false;
    }

    @Test
    public void eventsReachTheResolvedService() {
        MdapUploader.reportColorInfo("apdid", "token", "data", null);
        MdapUploader.reportApdidLog("0");
        // The fourth, null argument does not appear in the recorded string, which holds only the
        // three non-null values.
        assertEquals("UC_DEVICE_COLOR_INFO:apdid,token,data", RecordingMdapService.useCases.get(0));
        assertEquals("UC_APDID:0", RecordingMdapService.useCases.get(1));
    }

    @Test
    public void aFailingServiceNeverThrowsIntoTheReporters() {
        RecordingMdapService.failing = true;
        MdapUploader.reportColorInfo("apdid", "token", "data", null);
        MdapUploader.reportApdid("app", "token", "apdid");
        MdapUploader.reportWithMessage(EventType.UC_SC_ERRORS, "message");
        // With failing set nothing is recorded. Reaching this line shows that the three reporters
        // above caught the service's failure themselves.
        assertTrue(RecordingMdapService.useCases.isEmpty());
        try {
            MdapUploader.reportUseCase(EventType.UC_MM_ERROR, "segment");
        } catch (IllegalStateException expected) {
            return;
        }
        // Reached only if reportUseCase returned normally; the expected path is the early return
        // from the IllegalStateException catch.
        throw new AssertionError("reportUseCase passes the failure on");
    }
}
