/*
 * The sensors the face verification samples.
 */
package com.alipay.mobile.security.bio.sensor;

import android.hardware.Sensor;

public final class SensorCollectors {
    /** The alias under which SensorDataCache keeps the device pose. */
    static final int DEVICE_POSE_ALIAS = 201;

    private SensorCollectors() {
    }

    public enum SensorType {
        ACCELEROMETER("accelerometer", Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ACCELEROMETER),
        MAGNETIC_FIELD("magneticField", Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_MAGNETIC_FIELD),
        GYROSCOPE("gyroscope", Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GYROSCOPE),
        LINEAR_ACCELERATION("linearAcceleration", Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_LINEAR_ACCELERATION),
        /** Computed from the accelerometer and the magnetic field. */
        DEVICEPOSE("devicePose", Sensor.TYPE_ROTATION_VECTOR, DEVICE_POSE_ALIAS);

        private final String sensorName;
        private final int sensorType;
        private final int mutiSensorName;

        SensorType(String sensorName, int sensorType, int mutiSensorName) {
            this.sensorName = sensorName;
            this.sensorType = sensorType;
            this.mutiSensorName = mutiSensorName;
        }

        public String getSensorName() {
            return sensorName;
        }

        public int getmSensorType() {
            return sensorType;
        }

        /** The alias under which the samples are kept. */
        public int getMutiSensorName() {
            return mutiSensorName;
        }

        /** The sensors a type is made of, or null when it is one sensor. */
        public SensorType[] getTypes() {
            return this == DEVICEPOSE ? new SensorType[] {ACCELEROMETER, MAGNETIC_FIELD} : null;
        }
    }
}
