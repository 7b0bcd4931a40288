/*
 * Picks cameras and preview sizes for the Camera1 driver.
 */
package com.alipay.zoloz.hardware.camera.utils;

import android.content.Context;
import android.hardware.Camera;

import com.alipay.zoloz.hardware.camera.param.CameraSelectInfo;

import java.util.List;

public final class AndroidCameraUtil {
    private static final AndroidCameraUtil INSTANCE = new AndroidCameraUtil();

    private AndroidCameraUtil() {
    }

    public static AndroidCameraUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The back camera's size whose long side over short side is closest to the screen's height
     * over width, among those whose long side is within the bounds (the larger on a tie); the first
     * size when none is.
     */
    public Camera.Size getBackCameraPreviewSize(List<Camera.Size> sizes, float screenRate, int minSize, int maxSize) {
        Camera.Size best = null;
        float bestGap = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            if (longSide < minSize || longSide > maxSize) {
                continue;
            }
            float gap = Math.abs((float) longSide / Math.min(size.width, size.height) - screenRate);
            if (best == null || gap < bestGap || (gap == bestGap && size.width * size.height > best.width * best.height)) {
                best = size;
                bestGap = gap;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    /** The size asked for when the camera has it, else the nearest one. */
    public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }

    /** The first back-facing camera, or -1. */
    public static int findBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        return -1;
    }

    /** The camera asked for when the device has it, else the first one. */
    public static CameraSelectInfo adjustCameraId(Context context, int cameraId, int cameraCount) {
        CameraSelectInfo info = new CameraSelectInfo();
        info.cameraId = cameraId >= 0 && cameraId < cameraCount ? cameraId : 0;
        info.trackInfo.put("requested", String.valueOf(cameraId));
        info.trackInfo.put("count", String.valueOf(cameraCount));
        info.trackInfo.put("chosen", String.valueOf(info.cameraId));
        return info;
    }
}
