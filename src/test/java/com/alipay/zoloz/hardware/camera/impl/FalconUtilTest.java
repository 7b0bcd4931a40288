/*
 * Plain JUnit tests of FalconUtil. Strings of semicolon-separated key=value pairs become one
 * CameraType list per string and can be joined back. Two collection switches are read from an
 * extra-info map.
 */
package com.alipay.zoloz.hardware.camera.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.zoloz.hardware.camera.impl.util.FalconUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FalconUtilTest {
    @Test
    public void parameterSetsAreParsedIntoCameraTypes() {
        // Spaces around the semicolon are trimmed: " iso=100" becomes key "iso", and joining gives
        // the pairs back with no space.
        List<List<CameraType>> sets = FalconUtil.parsePairCameraParameters(
                List.of("exposure-compensation=2; iso=100", "whitebalance=daylight"));
        assertEquals(2, sets.size());
        assertEquals("iso", sets.get(0).get(1).key);
        assertEquals("100", sets.get(0).get(1).value);
        assertEquals("exposure-compensation=2;iso=100", FalconUtil.generateGroupCameraType(sets.get(0)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPairWithoutAValueIsRefused() {
        // A pair with no equals sign has no value and is refused with IllegalArgumentException.
        FalconUtil.parsePairCameraParameters(List.of("iso"));
    }

    @Test
    public void collectionSwitchesComeFromTheExtraInfo() {
        // Both "true" and "1" count as on; "false", a missing key and a null map all count as off.
        Map<String, String> on = Map.of("collectCameraFrame", "true", "collectScreen", "1");
        assertTrue(FalconUtil.needCollectCameraFrame(on));
        assertTrue(FalconUtil.needCollectScreen(on));
        assertFalse(FalconUtil.needCollectCameraFrame(Map.of("collectCameraFrame", "false")));
        assertFalse(FalconUtil.needCollectScreen(Collections.emptyMap()));
        assertFalse(FalconUtil.needCollectScreen(null));
    }
}
