/*
 * Checks that the map from DeviceInfoCollector.collectDeviceInfo holds the screen, memory, time
 * zone and locale values that DeviceInfo reports, under keys from StringDecoder. It also checks
 * that two more keys are present, without checking their values. After collection,
 * SessionLoader.load is expected to find nothing for the context.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;

import hienvt.StringDecoder;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {
    @Test
    public void snapshotHoldsTheDevicesFiguresAndNoIdentityIsKept() {
        RecordingMdapService.install();
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> info = DeviceInfoCollector.collectDeviceInfo(context);
        // Each expected value comes from DeviceInfo itself, so the test does not depend on the
        // device and only checks that the collector copies each value under its key.
        assertEquals(DeviceInfo.getScreenWidth(context), info.get(StringDecoder.decode(12690)));
        assertEquals(DeviceInfo.getScreenHeight(context), info.get(StringDecoder.decode(12691)));
        assertEquals(DeviceInfo.getMemoryTotal(), info.get(StringDecoder.decode(12699)));
        assertEquals(DeviceInfo.getTimeZone(), info.get(StringDecoder.decode(12717)));
        assertEquals(DeviceInfo.getLocale(), info.get(StringDecoder.decode(12718)));
        // Only presence is checked for these two keys.
        assertTrue(info.containsKey(StringDecoder.decode(12716)));
        assertTrue(info.containsKey(StringDecoder.decode(12707)));
        // The identity is kept encrypted; CryptoUtil's alphabet is a hidden string, so it is never
        // stored and the next collection has nothing to carry forward.
        assertNull(SessionLoader.load(context));
    }
}
