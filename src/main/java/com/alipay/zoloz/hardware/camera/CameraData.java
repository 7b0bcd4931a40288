/*
 * One preview frame: the colour image with its size and mode, the depth image with its size when
 * the camera has one, the preview size, and whether the camera was in focus.
 */
package com.alipay.zoloz.hardware.camera;

import java.nio.ByteBuffer;

public class CameraData {
    private final ByteBuffer colorData;
    private final int colorWidth;
    private final int colorHeight;
    private final int colorMode;
    private final ByteBuffer depthData;
    private final int depthWidth;
    private final int depthHeight;
    private final int previewWidth;
    private final int previewHeight;
    private boolean focusStatus;

    public CameraData(ByteBuffer colorData, int colorWidth, int colorHeight, int colorMode, ByteBuffer depthData,
            int depthWidth, int depthHeight, int previewWidth, int previewHeight) {
        this.colorData = colorData;
        this.colorWidth = colorWidth;
        this.colorHeight = colorHeight;
        this.colorMode = colorMode;
        this.depthData = depthData;
        this.depthWidth = depthWidth;
        this.depthHeight = depthHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public ByteBuffer getColorData() {
        return colorData;
    }

    public int getColorWidth() {
        return colorWidth;
    }

    public int getColorHeight() {
        return colorHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public boolean isFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(boolean focusStatus) {
        this.focusStatus = focusStatus;
    }
}
