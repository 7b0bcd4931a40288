/*
 * Collects the device info map from DeviceInfoUtil under Robolectric and checks that each label
 * maps a decoded value key and reliability key. It also checks that several labels echo Build
 * fields, and how far the label list gets.
 */
package drabelio.ap.com.toolkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilTest {
    @After
    public void tearDown() {
        DeviceInfoUtil.release();
    }

    @Test
    public void labelsCarryTheirValueAndReliability() {
        // Each entry maps a label name to a small map of its own, from which the test reads only
        // the value and reliability keys.
        Map<String, HashMap<String, String>> info =
                DeviceInfoUtil.getInstance(RuntimeEnvironment.getApplication()).collectDeviceInfo();
        String value = StringDecoder.decode(4429);
        String reliability = StringDecoder.decode(4430);
        assertEquals(Build.MODEL, info.get(StringDecoder.decode(4227)).get(value));
        assertEquals(Build.FINGERPRINT, info.get(StringDecoder.decode(4222)).get(value));
        // Robolectric reports no cameras here, so the camera count label reads "0".
        assertEquals("0", info.get("cameraCount").get(value));
        // Every label, whatever its source, carries both keys.
        for (HashMap<String, String> label : info.values()) {
            assertTrue(label.containsKey(value) && label.containsKey(reliability));
        }
        // The risk labels start from the connectivity service, whose name is a hidden string: the
        // service is missing, so the labels after it, the three detectors among them, are never
        // built.
        assertTrue(info.containsKey(StringDecoder.decode(4346)));
        assertFalse(info.containsKey(StringDecoder.decode(4368)));
        assertFalse(info.containsKey(StringDecoder.decode(4370)));
    }
}
