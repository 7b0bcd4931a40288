/*
 * The camera preview's renderer settings: the strength of the preview's reveal animation.
 */
package com.alipay.zoloz.hardware.camera.preview;

public final class CameraTextureRender {
    public static float ANIMRATION = 1f;

    private CameraTextureRender() {
    }
}
