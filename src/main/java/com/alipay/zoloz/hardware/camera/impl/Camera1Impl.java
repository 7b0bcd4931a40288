/*
 * The Camera1 camera of the face screens. It finishes what AbsCamera1Impl leaves open: the preview
 * runs into an off-screen texture once the camera is set up, and a collection's parameter sets are
 * applied over, and then taken back to, the camera's own parameters.
 */
package com.alipay.zoloz.hardware.camera.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.alipay.mobile.security.bio.utils.BioLog;

import java.io.IOException;
import java.util.List;

public class Camera1Impl extends AbsCamera1Impl {
    private SurfaceTexture previewTexture;
    private String savedParams;

    public Camera1Impl(Context context) {
        super(context);
    }

    @Override
    protected void adjustPreview() {
        Camera camera = getCamera();
        if (camera == null) {
            return;
        }
        try {
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
            isPreviewing = true;
        } catch (IOException | RuntimeException e) {
            BioLog.e(e);
            if (mCameraCallback != null) {
                mCameraCallback.onError(-1);
            }
        }
    }

    @Override
    public void setCameraParams(List<CameraType> params) {
        Camera camera = getCamera();
        if (camera == null || params == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (savedParams == null) {
            savedParams = parameters.flatten();
        }
        for (CameraType type : params) {
            parameters.set(type.key, type.value);
        }
        camera.setParameters(parameters);
    }

    @Override
    public void resetParams() {
        Camera camera = getCamera();
        if (camera == null || savedParams == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.unflatten(savedParams);
        camera.setParameters(parameters);
        savedParams = null;
    }

    @Override
    public void stopCamera() {
        super.stopCamera();
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }
}
