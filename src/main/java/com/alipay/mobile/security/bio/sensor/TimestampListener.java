/*
 * Told each time the timing sensor reports, so that every worker can record a sample.
 */
package com.alipay.mobile.security.bio.sensor;

public interface TimestampListener {
    void onTimestampSensorChanged();
}
