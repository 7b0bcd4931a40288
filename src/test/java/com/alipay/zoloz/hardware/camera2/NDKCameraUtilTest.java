package com.alipay.zoloz.hardware.camera2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NDKCameraUtilTest {
    /**
     * The camera service's name is a hidden string: getSystemService gives null and the probe
     * fails before it looks at any camera.
     */
    @Test(expected = NullPointerException.class)
    public void theProbeFindsNoCameraServiceWithTheStandInName() {
        NDKCameraUtil.isSupportNdk(RuntimeEnvironment.getApplication());
    }
}
