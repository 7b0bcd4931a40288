/*
 * The camera-frame collection's configuration: parameter sets written as "key=value" pairs joined
 * by ';', and the switches in a verification's extra info that ask for camera frames
 * ("collectCameraFrame") and screen frames ("collectScreen"), "true" or "1".
 */
package com.alipay.zoloz.hardware.camera.impl.util;

import android.hardware.Camera;

import com.alipay.zoloz.hardware.camera.impl.CameraType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FalconUtil {
    static final String KEY_COLLECT_CAMERA_FRAME = "collectCameraFrame";
    static final String KEY_COLLECT_SCREEN = "collectScreen";
    private static volatile Camera.Size cacheSize;

    private FalconUtil() {
    }

    /** Each set's parameters; a set with a pair that isn't key=value is refused. */
    public static List<List<CameraType>> parsePairCameraParameters(List<String> groups) {
        List<List<CameraType>> sets = new ArrayList<>();
        for (String group : groups) {
            List<CameraType> set = new ArrayList<>();
            for (String pair : group.split(";")) {
                if (pair.trim().isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException("not a key=value pair: " + pair);
                }
                set.add(new CameraType(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim()));
            }
            sets.add(set);
        }
        return sets;
    }

    /** The set written back as its pairs, which names the frames taken under it. */
    public static String generateGroupCameraType(List<CameraType> set) {
        StringBuilder text = new StringBuilder();
        for (CameraType type : set) {
            if (text.length() > 0) {
                text.append(';');
            }
            text.append(type);
        }
        return text.toString();
    }

    public static boolean needCollectCameraFrame(Map extInfo) {
        return isOn(extInfo, KEY_COLLECT_CAMERA_FRAME);
    }

    public static boolean needCollectScreen(Map extInfo) {
        return isOn(extInfo, KEY_COLLECT_SCREEN);
    }

    private static boolean isOn(Map extInfo, String key) {
        Object value = extInfo == null ? null : extInfo.get(key);
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /** Keeps the preview size from before a resolution change. */
    public static void setCacheSize(Camera.Size size) {
        cacheSize = size;
    }
}
