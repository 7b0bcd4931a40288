/*
 * Base sensor worker for one SensorType. It resolves one or more Android sensors, registers itself
 * as their listener in start(), and keeps the latest reading as a string in currentSensorValue.
 * Event handling moves to the IO thread, which formats the first three values and then calls the
 * TimestampListener, if one is set. That lets a collector append a timestamped copy of every
 * worker's value to each worker's mSensorValueCache. The expected order is construct, start, stop,
 * then destroy. Stop keeps the sensors for a later start, while destroy clears them, so isLive()
 * is false afterwards.
 */
package com.alipay.mobile.security.bio.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.Tools;

import hienvt.StringDecoder;

import java.util.ArrayList;

public class ExtInfoSensorBaseCollectWorker implements SensorEventListener {
    private static final int SENSOR_RATEUS = 0;
    private SensorManager mSensorManager;
    private Sensor[] mSensorEntity;
    private TimestampListener mTimestampListener;
    String[]  mSensorName;
    int[] mSensorType;
    /**
     * Alias taken from the type's getMutiSensorName(); SensorDataCache switches on it to decide
     * where this worker's cache is stored.
     */
    private int mAlicName;
    String mCustomName;
    /**
     * Latest formatted reading. It is written on the IO thread and read by the collector when it
     * samples, and is null until the first event arrives.
     */
    String currentSensorValue;

    /**
     * Timestamped samples appended by SensorCacheCollector; getSensorValueCache hands out this
     * same list, not a copy.
     */
    private ArrayList<String> mSensorValueCache = new ArrayList<>();

    static {
        StringDecoder.register(ExtInfoSensorBaseCollectWorker.class, 609);
    }

    public ExtInfoSensorBaseCollectWorker(SensorManager sensorManager, SensorCollectors.SensorType type, int rateUs) {
        // With a null manager or type, every field stays unset, and start, stop and destroy then
        // do nothing because each checks mSensorManager first.
        if (sensorManager == null || type == null) {
            return;
        }
        mAlicName = type.getMutiSensorName();
        mCustomName = type.getSensorName();
        mSensorManager = sensorManager;
        // A type may stand for several sensors through getTypes(); when that returns null, the
        // type itself is the only entry, so the arrays below have length one.
        SensorCollectors.SensorType[] dupSensorTypes = type.getTypes();
        if (dupSensorTypes == null) {
            dupSensorTypes = new SensorCollectors.SensorType[]{type};
        }
        final int sensorTypeCnt = dupSensorTypes.length;
        mSensorEntity = new Sensor[sensorTypeCnt];
        mSensorName = new String[sensorTypeCnt];
        mSensorType = new int[sensorTypeCnt];
        for (int i = 0; i<sensorTypeCnt; i++) {
            mSensorEntity[i] = sensorManager.getDefaultSensor(dupSensorTypes[i].getmSensorType());
            mSensorName[i] = dupSensorTypes[i].getSensorName();
            mSensorType[i] = dupSensorTypes[i].getmSensorType();
            // A missing sensor ends construction early and leaves its slot and all later slots
            // null, so isLive() reports false for the whole worker.
            if (mSensorEntity[i] == null) {
                BioLog.i(StringDecoder.decode(28545) + dupSensorTypes[i].getSensorName() + StringDecoder.decode(28546)
                        + System.currentTimeMillis() + StringDecoder.decode(28544));
                for (int k = 0; k<i; k++) {
                    mSensorManager.unregisterListener(this, mSensorEntity[k]);
                }
                return;
            } else {
                BioLog.i(StringDecoder.decode(28545) + dupSensorTypes[i].getSensorName() + StringDecoder.decode(28547)
                        + System.currentTimeMillis() + StringDecoder.decode(28544));
            }
        }
    }

    public void destroy() {
        if (mSensorManager != null) {
            // Each unregister is wrapped on its own, so a failure for one sensor does not stop the
            // others from being released and nulled.
            for (int i = 0; i<mSensorEntity.length; i++) {
                try {
                    mSensorManager.unregisterListener(this, mSensorEntity[i]);
                } catch (Throwable e) {
                    BioLog.e(e);
                }
                mSensorEntity[i] = null;
            }
            BioLog.i(StringDecoder.decode(28548) + mCustomName + StringDecoder.decode(28549)
                    + System.currentTimeMillis() + StringDecoder.decode(28550));
        }
    }

    public int getAlias() {
        return mAlicName;
    }

    public String getCurrentSensorValue() {
        return currentSensorValue;
    }

    public ArrayList<String> getSensorValueCache() {
        return mSensorValueCache;
    }

    public TimestampListener getTimestampListener() {
        return mTimestampListener;
    }

    /**
     * True only when every requested sensor was found and destroy() has not run; for a
     * multi-sensor type, one missing sensor is enough to make it false.
     */
    public boolean isLive() {
        for (int i = 0; i<mSensorEntity.length; i++) {
            if (mSensorEntity[i] == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * The string is a prefix followed by values 0, 1 and 2 joined by a separator. If the
     * concatenation throws inside the try, currentSensorValue is left holding only the prefix, yet
     * the listener below is still called and the collector samples it.
     */
    @Override
    public void onSensorChanged(final SensorEvent event) {
        final float[] values = (event != null && event.values != null) ? event.values.clone() : null;
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                String sensorItemSplitor = StringDecoder.decode(396);
                if (values != null) {
                    try {
                        currentSensorValue = StringDecoder.decode(397);
                        currentSensorValue += String.valueOf(values[0]) + sensorItemSplitor
                                + String.valueOf(values[1]) + sensorItemSplitor
                                + String.valueOf(values[2]);
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (mTimestampListener != null) {
                        mTimestampListener.onTimestampSensorChanged();
                    }
                }
            }
        });

    }

    /**
     * Passing null stops this worker from triggering sampling; SensorCacheCollector does this in
     * stopCacheCollector.
     */
    public void setTimestampListener(TimestampListener listener) {
        mTimestampListener = listener;
    }

    public void start() {
        if (mSensorManager != null) {
            for (int i = 0; i<mSensorEntity.length; i++) {
                // Every sensor is registered with a fixed sampling period of 20000 microseconds,
                // which is 50 Hz.
                mSensorManager.registerListener(this, mSensorEntity[i], 20000);
                BioLog.i(StringDecoder.decode(28551) + mCustomName
                        + StringDecoder.decode(28552) + mSensorName[i]
                        + StringDecoder.decode(28553) + System.currentTimeMillis() + StringDecoder.decode(28554));
            }
        }
    }

    /**
     * Unlike destroy, this keeps the sensor references, so start() can register them again later.
     */
    public void stop() {
        if (mSensorManager != null) {
            for (int i = 0; i<mSensorEntity.length; i++) {
                try {
                    mSensorManager.unregisterListener(this, mSensorEntity[i]);
                } catch (Throwable e) {
                    BioLog.e(e);
                }
            }
            BioLog.i(StringDecoder.decode(28555) + mCustomName
                    + StringDecoder.decode(28556) + System.currentTimeMillis() + StringDecoder.decode(28557));
        }
    }
}
