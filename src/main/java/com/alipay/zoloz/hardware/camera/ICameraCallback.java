/*
 * Told the camera's preview frames and its failures.
 */
package com.alipay.zoloz.hardware.camera;

public interface ICameraCallback {
    void onPreviewFrame(CameraData data);

    void onError(int code);
}
