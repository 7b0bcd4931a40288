/*
 * Checks that APDeviceColor gives a 16-character label once the SDK is initialised, and that
 * setting a global switch to "2" makes it return a fixed value from StringDecoder instead.
 * tearDown clears the global switches so that this switch does not reach later tests.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.core.CrashGuard;

import hienvt.StringDecoder;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APDeviceColorTest {
    @After
    public void tearDown() {
        GlobalConfig.setGlobalSwitches(null);
    }

    @Test
    public void labelComesFromDeviceColorManagerUnlessItsSwitchIsOff() throws Exception {
        RecordingMdapService.install();
        APSecuritySdk.getInstance().init(RuntimeEnvironment.getApplication(), "colorApp", "colorKey");
        String label = APDeviceColor.getColorLabel("bizToken");
        assertEquals(16, label.length());
        // The one-argument form matches the form with 0, while 1 gives a different label for the
        // same token.
        assertEquals(label, APDeviceColor.getColorLabel(0, "bizToken"));
        assertNotEquals(label, APDeviceColor.getColorLabel(1, "bizToken"));
        // No crash is expected to have been recorded while the labels were computed.
        assertFalse(CrashGuard.hasCrashed());

        // With the decoded switch set to "2", the label becomes the fixed decoded string rather
        // than a computed one.
        GlobalConfig.setGlobalSwitches(Collections.singletonMap(StringDecoder.decode(21982), "2"));
        assertEquals(StringDecoder.decode(21983), APDeviceColor.getColorLabel("bizToken"));
    }
}
