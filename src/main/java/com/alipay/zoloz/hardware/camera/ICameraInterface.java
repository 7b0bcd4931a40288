/*
 * A camera of the verification screens: its lifecycle, its frames, its sizes and angles, and the
 * parameter sets a collection applies to it.
 */
package com.alipay.zoloz.hardware.camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.hardware.camera.impl.CameraType;

import java.util.List;

public interface ICameraInterface {
    void initCamera(int width, int height, boolean front);

    void initCamera(DeviceSetting deviceSetting);

    void releaseCamera();

    void openCamera(DeviceSetting deviceSetting);

    void startCamera();

    void closeCamera();

    void stopCamera();

    void stopPreview();

    String getCameraSN();

    String getFirmwareVersion();

    Object getUVCCamera();

    CameraParams getCameraParams();

    void setOntShotPreviewCallback();

    void setFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener);

    void resumePreview();

    void setCallback(ICameraCallback callback);

    int getPreviewWidth();

    int getPreviewHeight();

    int getColorWidth();

    int getColorHeight();

    Rect getROI();

    boolean isMirror();

    int getCameraViewRotation();

    int getDepthWidth();

    int getDepthHeight();

    int getColorMode();

    PointF depthToColor(PointF point);

    PointF colorToDepth(PointF point);

    void autoFocus(List<Camera.Area> focusAreas, Camera.AutoFocusCallback callback);

    /** Applies a set of camera parameters for the next frames. */
    void setCameraParams(List<CameraType> params);

    /** Goes back to the parameters from before setCameraParams. */
    void resetParams();
}
