/*
 * How a verification wants the camera: which one (or the automatic choice), the preview size
 * bounds, and the display angle (or the automatic one).
 */
package com.alipay.mobile.security.faceauth.circle.protocol;

public class DeviceSetting {
    private boolean cameraAuto = true;
    private int cameraID;
    private boolean displayAuto = true;
    private int displayAngle;
    private int cameraPreviewMinSize = 480;
    private int cameraPreviewMaxSize = 1920;

    public boolean isCameraAuto() {
        return cameraAuto;
    }

    public void setCameraAuto(boolean cameraAuto) {
        this.cameraAuto = cameraAuto;
    }

    public int getCameraID() {
        return cameraID;
    }

    public void setCameraID(int cameraID) {
        this.cameraID = cameraID;
    }

    public boolean isDisplayAuto() {
        return displayAuto;
    }

    public void setDisplayAuto(boolean displayAuto) {
        this.displayAuto = displayAuto;
    }

    public int getDisplayAngle() {
        return displayAngle;
    }

    public void setDisplayAngle(int displayAngle) {
        this.displayAngle = displayAngle;
    }

    public int getCameraPreviewMinSize() {
        return cameraPreviewMinSize;
    }

    public int getCameraPreviewMaxSize() {
        return cameraPreviewMaxSize;
    }
}
