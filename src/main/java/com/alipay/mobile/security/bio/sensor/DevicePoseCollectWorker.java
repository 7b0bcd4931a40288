/*
 * Derives device yaw, pitch and roll in degrees by combining the latest accelerometer and
 * magnetometer readings into a rotation matrix. Each event is handed to the IO thread. There it
 * updates the matching cached reading and recomputes the orientation from both arrays. It then
 * rewrites currentSensorValue as a prefix followed by the three angles, and notifies the timestamp
 * listener so the collector records a sample.
 */
package com.alipay.mobile.security.bio.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.alipay.mobile.security.bio.utils.Tools;

import hienvt.StringDecoder;

/**
 * <p>
 * 计算设备的yaw, pitch, roll
 * </p>
 */
public class DevicePoseCollectWorker extends ExtInfoSensorBaseCollectWorker {

    public DevicePoseCollectWorker(SensorManager sensorManager, SensorCollectors.SensorType type, int rateUs) {
        super(sensorManager, type, rateUs);
    }

    /**
     * Hold the last reading of each sensor. Both start as zeros, so any orientation computed
     * before both sensors have reported rests on a zero vector.
     */
    private final float[] accelerometerReading = new float[3];
    private final float[] magnetometerReading = new float[3];

    private final float[] rotationMatrix = new float[9];
    private final float[] orientationAngles = new float[3];

    private float yaw;
    private float pitch;
    private float roll;

    @Override
    public void onSensorChanged(final SensorEvent event) {
        final int sensorType = event.sensor.getType();
        final float[] values = event.values.clone();
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                synchronized (rotationMatrix) {
                    if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                        System.arraycopy(values, 0, accelerometerReading,
                                0, accelerometerReading.length);
                    } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                        System.arraycopy(values, 0, magnetometerReading,
                                0, magnetometerReading.length);
                    }
                    // The boolean result of getRotationMatrix is ignored, so when the readings cannot
                    // produce a matrix, the angles come from whatever rotationMatrix already holds.
                    SensorManager.getRotationMatrix(rotationMatrix, null,
                            accelerometerReading, magnetometerReading);

                    SensorManager.getOrientation(rotationMatrix, orientationAngles);

                    currentSensorValue = StringDecoder.decode(20267);

                    // getOrientation fills the array in the order azimuth, pitch, roll, all in
                    // radians; azimuth is stored here as yaw.
                    yaw = (float) Math.toDegrees(orientationAngles[0]);
                    pitch = (float) Math.toDegrees(orientationAngles[1]);
                    roll = (float) Math.toDegrees(orientationAngles[2]);

                    currentSensorValue += String.valueOf(yaw) + StringDecoder.decode(20186) + String.valueOf(pitch)
                            + StringDecoder.decode(20186) + String.valueOf(roll);
                }

                // Only the single worker chosen by SensorCacheCollector has a listener, so only
                // its events trigger sampling of all workers.
                if (getTimestampListener() != null) {
                    getTimestampListener().onTimestampSensorChanged();
                }
            }
        });
    }
}
