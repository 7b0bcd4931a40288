/*
 * Checks ParamSigner.getParams as the merge of DeviceInfoCollector's map and the maps of the base,
 * feature and extra builders, cached per token. The returned map must hold every key that each
 * source produces. It must carry DeviceUtils.getDeviceHash under a decoded key. It must be the
 * same object on repeat calls until removeCache drops that token.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParamSignerTest {
    @Test
    public void fingerprintGathersTheFourBuildersAndIsCachedPerToken() {
        RecordingMdapService.install();
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        Map<String, String> fingerprint = ParamSigner.getParams(context, "token", params);
        Map<String, String> device = DeviceInfoCollector.collectDeviceInfo(context);
        // Only keys are compared, so values that differ between these separate builder calls, or
        // keys shared by several sources, do not break the check.
        assertTrue(fingerprint.keySet().containsAll(device.keySet()));
        assertTrue(fingerprint.keySet().containsAll(BaseParamsBuilder.buildBaseParams(context, params).keySet()));
        assertTrue(fingerprint.keySet().containsAll(FeatureParamsBuilder.buildFeatureParams(context, params).keySet()));
        assertTrue(fingerprint.keySet().containsAll(ExtraParamsBuilder.buildExtraParams(context, "token", params).keySet()));
        assertEquals(DeviceUtils.getDeviceHash(context), fingerprint.get(StringDecoder.decode(12900)));

        // The same context, token and params give back the identical cached map object.
        assertSame(fingerprint, ParamSigner.getParams(context, "token", params));
        ParamSigner.removeCache("token");
        // After removeCache the next call rebuilds the map, so a new object is returned.
        assertNotSame(fingerprint, ParamSigner.getParams(context, "token", params));
        // The digest's charset name is a hidden string: DigestUtil ends in its own catch.
        assertNull(ParamSigner.signParams(context, "token", params));
    }
}
