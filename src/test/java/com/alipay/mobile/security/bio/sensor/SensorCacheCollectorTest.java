/*
 * Tests the sensor pipeline: the collector's constructor, a single RotationRateCollectWorker, and
 * SensorDataCache. sensors() registers gyroscope, accelerometer and magnetic field sensors with
 * Robolectric's sensor manager. The worker test sends one event and reads its formatted sample
 * through the timestamp listener. The cache test checks how sample strings become nested axis
 * lists and relative times.
 */
package com.alipay.mobile.security.bio.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class SensorCacheCollectorTest {
    /**
     * Field separator inside a sample string, used both by the worker's output and by the cache's
     * input.
     */
    private static final String SEP = StringDecoder.decode(20186);
    private final Application app = RuntimeEnvironment.getApplication();

    private SensorManager sensors() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[] {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
        }
        return manager;
    }

    @Test(expected = NullPointerException.class)
    public void theCollectorFindsNoSensorServiceWithTheStandInName() {
        sensors();
        // The sensor service's name is a hidden string: getSystemService gives null, the workers
        // are left without sensors, and the collector's first isLive check fails.
        new SensorCacheCollector(new SensorCollectors.SensorType[] {
            SensorCollectors.SensorType.DEVICEPOSE, SensorCollectors.SensorType.GYROSCOPE}, app);
    }

    @Test
    public void aLiveWorkerFormatsItsSamplesAndTellsTheTimingListener() throws Exception {
        SensorManager manager = sensors();
        // The worker gets the manager directly, so it has sensors even though the collector's own
        // lookup does not.
        RotationRateCollectWorker worker =
                new RotationRateCollectWorker(manager, SensorCollectors.SensorType.GYROSCOPE, 2000);
        assertTrue(worker.isLive());
        List<String> samples = new ArrayList<>();
        // The listener reads the current value as each sample is taken, so samples.get(0) holds
        // the first formatted event.
        worker.setTimestampListener(() -> samples.add(worker.getCurrentSensorValue()));
        worker.start();
        SensorEvent event = SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                new float[] {(float) Math.PI, 0f, (float) (Math.PI / 2)}).build();
        shadowOf(manager).sendSensorEventToListeners(event);
        for (int i = 0; i < 200 && samples.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Each sample starts with a decoded prefix, followed by the axis values joined by SEP.
        String[] axes = samples.get(0).substring(StringDecoder.decode(21944).length()).split(SEP);
        // The axes come out in degrees and in a new order. The third input, π/2, is first as 90;
        // the first, π, is second as 180; the second, 0, is last.
        assertEquals(90.0, Double.parseDouble(axes[0]), 1e-4);
        assertEquals(180.0, Double.parseDouble(axes[1]), 1e-4);
        assertEquals(0.0, Double.parseDouble(axes[2]), 1e-4);
        // The alias is the Android sensor type the worker was built for.
        assertEquals(Sensor.TYPE_GYROSCOPE, worker.getAlias());
    }

    @Test
    public void theCacheGivesNestedAxisListsWithTimeFromTheFirstSample() {
        SensorDataCache cache = new SensorDataCache();
        ArrayList<String> gyro = new ArrayList<>();
        // Each sample is three axis values, then a millisecond timestamp, joined by SEP.
        gyro.add("1" + SEP + "2" + SEP + "3" + SEP + "1000");
        gyro.add("4" + SEP + "5" + SEP + "6" + SEP + "1040");
        // A string without separators is dropped, so only two rotation samples are kept.
        gyro.add("broken");
        cache.addSensorItem(gyro, Sensor.TYPE_GYROSCOPE);
        Map<String, Object> data = cache.toSensorDataMap();
        @SuppressWarnings("unchecked")
        Map<String, Object> motion = (Map<String, Object>) data.get(StringDecoder.decode(26934));
        @SuppressWarnings("unchecked")
        Map<String, List<String>> rotation = (Map<String, List<String>>) motion.get(StringDecoder.decode(26933));
        assertEquals(2, rotation.get(StringDecoder.decode(26923)).size());
        // Times are kept relative: the first sample stays 1000, and the second becomes 1040 − 1000
        // = 40.
        assertEquals(List.of("1000", "40"), motion.get(StringDecoder.decode(26926)));
        @SuppressWarnings("unchecked")
        Map<String, List<String>> orientation = (Map<String, List<String>>) data.get(StringDecoder.decode(26927));
        // No orientation samples were added, so orientation's list for this axis key is empty.
        assertTrue(orientation.get(StringDecoder.decode(26923)).isEmpty());
    }
}
