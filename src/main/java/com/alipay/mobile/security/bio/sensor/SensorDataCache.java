/*
 * Converts the collected caches into a nested map of per-axis lists. Device pose samples go under
 * one key; linear acceleration, acceleration and rotation rate, plus a shared relative timestamp
 * list, go under another. addSensorItem copies each live worker's cache keyed by its alias.
 * toSensorDataMap then splits each sample into four fields, formats the numbers, and rewrites the
 * times as offsets from the first sample. Types with no data still appear with empty lists, so the
 * map always has the same shape.
 */
package com.alipay.mobile.security.bio.sensor;

import android.hardware.Sensor;

import hienvt.StringDecoder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SensorDataCache {
    /**
     * Samples of the worker whose alias is 201, copied in addSensorItem.
     */
    private ArrayList<String> mDeviceOrientation = new ArrayList<>();
    /**
     * Motion samples keyed by Android sensor type; only accelerometer, gyroscope and linear
     * acceleration lists are ever stored.
     */
    private HashMap<Integer, ArrayList<String>> mDeviceMotion = new HashMap<>();
    DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(26921));

    /**
     * Parses each stored motion list into SensorValues. Only the first type found with samples
     * parses its times; that list becomes the shared timestamp list, and later types skip time
     * parsing.
     */
    class DeviceMotion {
        private int[] senserTypes = new int[]{
                Sensor.TYPE_LINEAR_ACCELERATION,
                Sensor.TYPE_ACCELEROMETER,
                Sensor.TYPE_GYROSCOPE
        };
        private HashMap<Integer, SensorValues> deviceMotionValues;
        private boolean needTime;
        private List<String> timestamp;

        public DeviceMotion(HashMap<Integer, ArrayList<String>> deviceMotion) {
            needTime = true;
            deviceMotionValues = new HashMap<>();
            timestamp = new ArrayList<>();
            Iterator<Integer> KeyIter = deviceMotion.keySet().iterator();
            while (KeyIter.hasNext()) {
                int key = KeyIter.next();
                // Keys not in senserTypes are ignored. HashMap iteration order decides which
                // sensor's times become the shared list.
                for (int type : senserTypes) {
                    if (key == type) {
                        SensorValues values = new SensorValues(deviceMotion.get(key), needTime);
                        deviceMotionValues.put(key, values);
                        // Example: if gyroscope comes first with times 1000, 1020 and 1040, then
                        // timestamp becomes ["1000", "20", "40"], and the accelerometer is then
                        // parsed without times.
                        if (timestamp.size() == 0 && values.t.size() != 0) {
                            timestamp = values.t;
                            needTime = false;
                        }
                        break;
                    }
                }
            }
            // Types with no stored data get empty SensorValues, so toSensorDataMap never reads a
            // null entry.
            for (int type : senserTypes) {
                if (!deviceMotionValues.containsKey(type)) {
                    SensorValues values = new SensorValues(null, false);
                    deviceMotionValues.put(type, values);
                }
            }
        }
    }

    /**
     * Each call replaces any earlier list for the same alias with a copy, so later changes to a
     * worker's cache do not leak in. Any alias not listed is ignored.
     */
    public void addSensorItem(ArrayList<String> value, int alias) {
        switch (alias) {

            case Sensor.TYPE_ACCELEROMETER:
            case Sensor.TYPE_GYROSCOPE:
            case Sensor.TYPE_LINEAR_ACCELERATION:
                mDeviceMotion.put(alias, new ArrayList<>(value));
                break;

            // alias of the device pose collector
            case 201:
                mDeviceOrientation = new ArrayList<> (value);
                break;

            default:
                break;

        }
    }

    /**
     * Returns the formatted number, or a fixed fallback string when the text does not parse.
     * Either way every accepted sample adds one entry to each of x, y and z, keeping them the same
     * length.
     */
    public String formatDecimal(String num) {
        try {
            double d = Double.parseDouble(num);
            num = decimalFormat.format(d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return StringDecoder.decode(26922);
        }
        return num;
    }

    /**
     * Difference of two integer strings, for example "1040" and "1000" give "40". Any parse
     * failure returns null, and that null is stored as a list entry.
     */
    public String getTimeDiff(String num, String base) {
        String result;
        try {
            result = String.valueOf(Long.parseLong(num) - Long.parseLong(base));
        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }
        return result;
    }

    class DeviceOrientation {
        private SensorValues deviceOrientationValues;

        /**
         * A null or empty list leaves the empty SensorValues in place; otherwise times are parsed.
         */
        public DeviceOrientation(ArrayList<String> deviceOrientation) {
            deviceOrientationValues = new SensorValues(null, false);
            if (deviceOrientation != null && deviceOrientation.size() != 0) {
                deviceOrientationValues = new SensorValues(deviceOrientation, true);
            }
        }
    }

    /**
     * Parallel per-axis lists. x, y and z get one entry for each well-formed sample, and t gets
     * entries only when needTime is set.
     */
    class SensorValues {
        private List<String> x;
        private List<String> y;
        private List<String> z;
        private List<String> t;

        public SensorValues(ArrayList<String> _array, boolean needTime) {
            x = new LinkedList<>();
            y = new LinkedList<>();
            z = new LinkedList<>();
            t = new LinkedList<>();
            if (_array != null && _array.size() != 0) {
                String array[];
                for (String r : _array) {
                    if (r == null) {
                        continue;
                    }
                    // Null lines, and lines that do not split into exactly four fields, are
                    // skipped, which keeps the lists aligned.
                    array = r.split(StringDecoder.decode(20186));
                    if (array.length != 4) {
                        continue;
                    }
                    x.add(formatDecimal(array[0]));
                    y.add(formatDecimal(array[1]));
                    z.add(formatDecimal(array[2]));
                    if (needTime) {
                        // The first time is kept as an absolute value and later ones become
                        // offsets from it. For example, times 1000, 1020 and 1040 give t =
                        // ["1000", "20", "40"].
                        if (t.isEmpty()) {
                            t.add(array[3]);
                            continue;
                        }
                        t.add(getTimeDiff(array[3], t.get(0)));
                    }
                }
            }
        }
    }

    /**
     * Workers whose sensors were missing are skipped, so their types end up with empty lists in
     * toSensorDataMap.
     */
    public void addSensorItem(List<ExtInfoSensorBaseCollectWorker> listeners) {
        for (ExtInfoSensorBaseCollectWorker worker : listeners) {
            if(worker.isLive()) {
                addSensorItem(worker.getSensorValueCache(), worker.getAlias());
            }
        }
    }

    /**
     * Every call reparses the stored copies, so callers get fresh lists each time. The outer maps
     * are LinkedHashMap, so orientation precedes motion, and the three motion maps precede the
     * timestamps; the inner per-axis maps are HashMap and have no fixed order.
     */
    public LinkedHashMap<String, Object> toSensorDataMap() {
        LinkedHashMap<String, Object> sensorDataMap = new LinkedHashMap<String ,Object>();
        DeviceOrientation deviceOrientation = new DeviceOrientation(mDeviceOrientation);
        DeviceMotion deviceMotion = new DeviceMotion(mDeviceMotion);
        HashMap<String, Object> deviceOrientationMap = new HashMap<String, Object>();
        deviceOrientationMap.put(StringDecoder.decode(26923), deviceOrientation.deviceOrientationValues.x);
        deviceOrientationMap.put(StringDecoder.decode(26924), deviceOrientation.deviceOrientationValues.y);
        deviceOrientationMap.put(StringDecoder.decode(26925), deviceOrientation.deviceOrientationValues.z);
        deviceOrientationMap.put(StringDecoder.decode(26926), deviceOrientation.deviceOrientationValues.t);
        sensorDataMap.put(StringDecoder.decode(26927), deviceOrientationMap);
        Map<String, Object> devicxMotionMap = new LinkedHashMap<String, Object>();
        HashMap<Integer, SensorValues> motionMap = deviceMotion.deviceMotionValues;
        HashMap<String, Object> linearAccelerationMap = new HashMap<String, Object>();
        linearAccelerationMap.put(StringDecoder.decode(26928), motionMap.get(Sensor.TYPE_LINEAR_ACCELERATION).x);
        linearAccelerationMap.put(StringDecoder.decode(26929), motionMap.get(Sensor.TYPE_LINEAR_ACCELERATION).y);
        linearAccelerationMap.put(StringDecoder.decode(26930), motionMap.get(Sensor.TYPE_LINEAR_ACCELERATION).z);
        HashMap<String, Object> accelerationMap = new HashMap<String, Object>();
        accelerationMap.put(StringDecoder.decode(26928), motionMap.get(Sensor.TYPE_ACCELEROMETER).x);
        accelerationMap.put(StringDecoder.decode(26929), motionMap.get(Sensor.TYPE_ACCELEROMETER).y);
        accelerationMap.put(StringDecoder.decode(26930), motionMap.get(Sensor.TYPE_ACCELEROMETER).z);
        HashMap<String, Object> rotationRateMap = new HashMap<String, Object>();
        // Rotation rate reuses the orientation's axis keys, while the two acceleration maps share
        // a separate set of keys.
        rotationRateMap.put(StringDecoder.decode(26923), motionMap.get(Sensor.TYPE_GYROSCOPE).x);
        rotationRateMap.put(StringDecoder.decode(26924), motionMap.get(Sensor.TYPE_GYROSCOPE).y);
        rotationRateMap.put(StringDecoder.decode(26925), motionMap.get(Sensor.TYPE_GYROSCOPE).z);
        devicxMotionMap.put(StringDecoder.decode(26931), linearAccelerationMap);
        devicxMotionMap.put(StringDecoder.decode(26932), accelerationMap);
        devicxMotionMap.put(StringDecoder.decode(26933), rotationRateMap);
        // The motion timestamps come from the one sensor type chosen in DeviceMotion, while
        // orientation carries its own time list.
        devicxMotionMap.put(StringDecoder.decode(26926), deviceMotion.timestamp);
        sensorDataMap.put(StringDecoder.decode(26934), devicxMotionMap);
        return sensorDataMap;
    }
}
