/*
 * Formats gyroscope readings. Each event is converted on the IO thread from radians per second to
 * degrees per second and stored in currentSensorValue after a prefix. The timestamp listener, if
 * set, is then told to sample.
 */
package com.alipay.mobile.security.bio.sensor;

import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.alipay.mobile.security.bio.utils.Tools;

import hienvt.StringDecoder;

public class RotationRateCollectWorker extends ExtInfoSensorBaseCollectWorker{

    public RotationRateCollectWorker(SensorManager sensorManager, SensorCollectors.SensorType type, int rateUs) {
        super(sensorManager, type, rateUs);
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        final float[] values = event.values.clone();
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                currentSensorValue = StringDecoder.decode(21944);

                // Example: values 0.0, 0.0 and about 1.5708 rad/s give rx 0.0, ry 0.0 and rz about
                // 90.0 degrees per second.
                double rx = Math.toDegrees(values[0]);
                double ry = Math.toDegrees(values[1]);
                double rz = Math.toDegrees(values[2]);

                // The axes are written in the order z, x, y, so the example above yields about
                // 90.0, then 0.0, then 0.0, with separators between them.
                currentSensorValue += String.valueOf(rz) + StringDecoder.decode(20186) +
                        String.valueOf(rx) + StringDecoder.decode(20186) +
                        String.valueOf(ry);

                if (getTimestampListener() != null) {
                    getTimestampListener().onTimestampSensorChanged();
                }
            }
        });
    }
}
