/*
 * Probes the device's camera2 capabilities to decide whether the native camera path can be used.
 * getSupportCameraList and isSupportNdk both walk every camera id from CameraManager and keep only
 * front-facing cameras whose hardware level is above LEGACY. isSupportNdk also requires that some
 * camera offers YUV_420_888 output, records per-camera details in the trackData of an
 * NDKSupportData, and lets DegradeUtil make the final decision. getOSVersion reads a value through
 * reflection and returns a fixed decoded string when that fails.
 */
package com.alipay.zoloz.hardware.camera2;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

import hienvt.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NDKCameraUtil {

    public static String getOSVersion() {
        try {
            // Looks up a class and a no-argument method by decoded names, then invokes the method
            // with the Class object as the receiver; String.valueOf turns a null result into the
            // text "null".
            Class<?> cl = Class.forName(StringDecoder.decode(3009));
            Method method = cl.getMethod(StringDecoder.decode(3010));
            Object ow = method.invoke(cl);
            return String.valueOf(ow);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after one of the four caught reflection exceptions; any other runtime
        // exception propagates to the caller.
        return StringDecoder.decode(3011);

    }

    public static ArrayList<String> getSupportCameraList(Context context) {
        ArrayList<String> cameraList = new ArrayList<String>();
        final CameraManager cameraManager = (CameraManager) context.getSystemService(StringDecoder.decode(3012));
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length != 0) {
                for (String cameraID : cameraIds) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraID);
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    int[] formats = map.getOutputFormats();
                    boolean isSupport = false;
                    for (int format : formats) {
                        if (format == ImageFormat.YUV_420_888) {
                            isSupport = true;
                            break;
                        }
                    }

                    int support = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    int location = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // An id is kept only if its hardware level is not LEGACY and its lens faces
                    // front, so a FULL front camera is kept while a LEGACY front camera or any
                    // back camera is not.
                    if (support != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY && location == CameraCharacteristics.LENS_FACING_FRONT) {
                        cameraList.add(cameraID);
                    }
                }
            }
        } catch (CameraAccessException e) {
            // A CameraAccessException ends the scan early, so the returned list keeps the ids
            // added before it; with no cameras the list is empty, never null.
            e.printStackTrace();

        }

        int size = cameraList.size();
        return cameraList;
    }

    public static NDKSupportData isSupportNdk(Context context) {
        ArrayList<String> cameraList = new ArrayList<>();
        NDKSupportData data = new NDKSupportData();
        data.trackData.put(StringDecoder.decode(3013), String.valueOf(Build.VERSION.SDK_INT));
        String cameraService = StringDecoder.decode(3014);
        final CameraManager cameraManager = (CameraManager) context.getSystemService(cameraService);
        // Set when any camera, front or back, lists YUV_420_888, so the YUV condition and the
        // front-camera condition may be met by different cameras.
        boolean isSupportYuv = false;
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length != 0) {
                for (String cameraID : cameraIds) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraID);
                    StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    int[] formats = map.getOutputFormats();
                    for (int format : formats) {
                        if (format == ImageFormat.YUV_420_888) {
                            isSupportYuv = true;
                            break;
                        }
                    }

                    int support = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    int location = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (support != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY && location == CameraCharacteristics.LENS_FACING_FRONT) {
                        cameraList.add(cameraID);
                    }

                    // Adds one tracking entry per camera, keyed by the service name joined with
                    // the id, recording hardware level and lens facing for every camera, including
                    // ones not kept.
                    data.trackData.put(cameraService + cameraID, StringDecoder.decode(3015) + support + StringDecoder.decode(3016) + location);
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();

        }

        int size = cameraList.size();
        // For example, a FULL back camera with YUV plus a LEGACY front camera leaves the list
        // empty, so support is false without consulting DegradeUtil.
        if (size == 0 || !isSupportYuv) {
            data.trackData.put(StringDecoder.decode(3017), StringDecoder.decode(3019));
            data.isSupport = false;
        } else {
            // DegradeUtil.get is called twice: the first result sets isSupport and the second is
            // stored under its own tracking key.
            data.isSupport = DegradeUtil.get(context);
            data.trackData.put(StringDecoder.decode(3017), String.valueOf(data.isSupport));
            data.trackData.put(StringDecoder.decode(3018), String.valueOf(DegradeUtil.get(context)));
        }

        return data;
    }
}
