/*
 * Builds one worker per requested SensorType and turns them into a synchronized sampler. The first
 * live worker acts as the clock: each of its events appends every live worker's current value,
 * plus one shared timestamp, to that worker's cache. Call startCacheCollector to register the
 * sensors, then stopCacheCollector or destroyCacheCollector. The caches are read afterwards
 * through getListeners, as SensorDataCache.addSensorItem does.
 */
package com.alipay.mobile.security.bio.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class SensorCacheCollector implements TimestampListener{
    private List<ExtInfoSensorBaseCollectWorker> mListeners = new ArrayList<ExtInfoSensorBaseCollectWorker>();
    private SensorCollectors.SensorType[] mSensorTypes;
    private Context mContext;
    private static final int MAX_SENSOR_ITEM_CNT = 0;
    private ExtInfoSensorBaseCollectWorker mTimestampWorker;

    static {
        StringDecoder.register(SensorCacheCollector.class, 676);
    }

    public SensorCacheCollector(SensorCollectors.SensorType[] sensorTypes, Context context) {
        mSensorTypes = sensorTypes;
        mContext = context;
        SensorManager sensorManager = (SensorManager)context.getSystemService(StringDecoder.decode(2072));
        int sensorCnt = mSensorTypes.length;
        for (int i = 0; i<sensorCnt; i++) {
            // DEVICEPOSE and GYROSCOPE get their own formatting subclasses, and every other type
            // uses the base worker; all are built with 2000 as rateUs.
            if (mSensorTypes[i] == SensorCollectors.SensorType.DEVICEPOSE) {
                mListeners.add(new DevicePoseCollectWorker(sensorManager, mSensorTypes[i], 2000));
            } else if (mSensorTypes[i] == SensorCollectors.SensorType.GYROSCOPE) {
                mListeners.add(new RotationRateCollectWorker(sensorManager, mSensorTypes[i], 2000));
            } else {
                mListeners.add(new ExtInfoSensorBaseCollectWorker(sensorManager, mSensorTypes[i], 2000));
            }
        }
        // Only one worker drives sampling, so every cache grows at that sensor's event rate. If no
        // worker is live, mTimestampWorker stays null and nothing is ever sampled.
        for (ExtInfoSensorBaseCollectWorker worker : mListeners) {
            if(worker.isLive()) {
                worker.setTimestampListener(this);
                mTimestampWorker = worker;
                break;
            }
        }
    }

    public void destroyCacheCollector() {
        stopCacheCollector();
        for (ExtInfoSensorBaseCollectWorker worker : mListeners) {
            worker.destroy();
        }
    }

    public List<ExtInfoSensorBaseCollectWorker> getListeners() {
        return mListeners;
    }

    @Override
    public void onTimestampSensorChanged() {
        // One timestamp is taken per tick and shared by all workers, so samples at the same index
        // in different caches line up in time.
        long timestamp = System.currentTimeMillis();
        for (ExtInfoSensorBaseCollectWorker worker : mListeners) {
            // Once any cache holds 2000 entries, the clock is detached and every sensor is
            // stopped. The loop still continues, so the remaining workers get this tick's sample.
            if(worker.getSensorValueCache().size() >= 2000) {
                stopCacheCollector();
                continue;
            }
            // Workers with a missing sensor are skipped and their caches stay empty. A live worker
            // with no event yet contributes "null" followed by the separator and the timestamp.
            if(worker.isLive()) {
                try {
                    worker.getSensorValueCache().add(worker.getCurrentSensorValue() + StringDecoder.decode(20186) + timestamp);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void startCacheCollector() {
        for (ExtInfoSensorBaseCollectWorker worker : mListeners) {
            worker.start();
        }
    }

    /**
     * The clock is detached first so no further samples are added; the caches are kept for later
     * reading.
     */
    public void stopCacheCollector() {
        if (mTimestampWorker != null) {
            mTimestampWorker.setTimestampListener(null);
        }
        for (ExtInfoSensorBaseCollectWorker worker : mListeners) {
            worker.stop();
        }
    }
}
