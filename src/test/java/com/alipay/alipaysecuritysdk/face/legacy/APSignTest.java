/*
 * Tests the checks that APSign.getColorInfo makes and the result it gives. expect passes only when
 * the call throws APSecException with the given enum's code. Before init, a null SDK context must
 * give CONTEXT_NULL. After init, a blank token must give BIZTOKEN_NULL, and a valid call must
 * equal SignManager's result with 0, be 64 characters long and change with the data.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.sign.legacy.manager.SignManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APSignTest {
    private static void expect(APSecExceptionEnums expected, String bizToken) {
        try {
            APSign.getColorInfo(bizToken, "data", null);
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test.
            fail("no failure");
        } catch (APSecException e) {
            assertEquals(expected.getErrorCode(), e.getErrorCode());
        }
    }

    @Test
    public void colorInfoIsSignedThroughSignManager() throws Exception {
        RecordingMdapService.install();
        // Clearing the shared context makes the SDK look uninitialised, whatever earlier tests in
        // this JVM did.
        SdkContext.getInstance().context = null;
        expect(APSecExceptionEnums.CONTEXT_NULL, "token");

        APSecuritySdk.getInstance().init(RuntimeEnvironment.getApplication(), "signApp", "signKey");
        // A blank token, here a single space, counts as missing.
        expect(APSecExceptionEnums.BIZTOKEN_NULL, " ");
        String signed = APSign.getColorInfo("token", "data", null);
        // The result equals SignManager.getColorInfo with a first argument of 0 for the same token
        // and data and a null last argument.
        assertEquals(signed, SignManager.getInstance().getColorInfo(0, "token", "data", null));
        assertEquals(64, signed.length());
        assertNotEquals(signed, APSign.getColorInfo("token", "other data", null));
    }
}
