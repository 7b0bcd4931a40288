/*
 * Robolectric tests of the Camera1Impl wrapper over the android.hardware.Camera API, with two
 * cameras registered on ShadowCamera. The start helper runs init, open, set callback and start in
 * that order. A shared callback collects preview frames and error codes into lists that the tests
 * check. tearDown clears the camera infos so the next test begins with none registered.
 */
package com.alipay.zoloz.hardware.camera.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;

import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.ICameraCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class Camera1ImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<CameraData> frames = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    /**
     * JUnit builds a new test instance per test, so both lists start empty in each test.
     */
    private final ICameraCallback callback = new ICameraCallback() {
        public void onPreviewFrame(CameraData data) { frames.add(data); }
        public void onError(int code) { errors.add(code); }
    };

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Registers id 0 as the back camera at 90 degrees and id 1 as the front camera at 270;
     * tearDown removes both again.
     */
    private static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * The callback is set after openCamera and before startCamera, so frames delivered once
     * preview runs reach the lists, and a failing start reports through onError.
     */
    private Camera1Impl start(DeviceSetting setting) {
        Camera1Impl camera = new Camera1Impl(app);
        camera.initCamera(setting);
        camera.openCamera(setting);
        camera.setCallback(callback);
        camera.startCamera();
        return camera;
    }

    /**
     * With display auto off the wrapper is given the angle directly; with it on, the angle is
     * computed, which fails here as aFailedStartReachesOnError shows.
     */
    private static DeviceSetting fixedAngle(int angle) {
        DeviceSetting setting = new DeviceSetting();
        setting.setDisplayAuto(false);
        setting.setDisplayAngle(angle);
        return setting;
    }

    @Test
    public void theFrontCameraDeliversPreviewFrames() {
        addCameras();
        Camera1Impl camera = start(fixedAngle(270));
        assertTrue(errors.isEmpty());
        Camera.Size size = camera.getCamera().getParameters().getPreviewSize();
        assertEquals(size.width, camera.getPreviewWidth());
        assertEquals(size.height, camera.getPreviewHeight());
        // With a fixed display angle of 270 the view rotation is that same angle.
        assertEquals(270, camera.getCameraViewRotation());
        assertTrue(shadowOf(camera.getCamera()).isPreviewing());

        // An NV21-sized buffer holds width times height luma bytes plus half as many chroma bytes,
        // e.g. a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The shadow delivers a preview frame only when told to; the wrapper must pass it on as
        // exactly one CameraData of the same byte length.
        shadowOf(camera.getCamera()).invokePreviewCallback(frame);
        assertEquals(1, frames.size());
        assertEquals(size.width, frames.get(0).getColorWidth());
        assertEquals(frame.length, frames.get(0).getColorData().capacity());
    }

    @Test
    public void focusFlashParametersStopAndRelease() {
        addCameras();
        Camera1Impl camera = start(fixedAngle(90));
        List<Boolean> focused = new ArrayList<>();
        // The area uses the camera API's -1000..1000 focus coordinate space, and 1000 is the API's
        // largest weight.
        camera.autoFocus(Collections.singletonList(new Camera.Area(new Rect(-100, -100, 100, 100), 1000)),
                (success, c) -> focused.add(success));
        // The shadow reports focus only when this is called, so this call drives the success flag
        // into the listener.
        shadowOf(camera.getCamera()).invokeAutoFocusCallback(true, camera.getCamera());
        assertEquals(List.of(true), focused);

        String flash = camera.getCamera().getParameters().getFlashMode();
        // The flash feature's name is a hidden string, so the camera counts as having no flash.
        camera.setFlash(true);
        assertEquals(flash, camera.getCamera().getParameters().getFlashMode());

        // Parameters are passed as key/value CameraType pairs and written into the camera's
        // Parameters; resetParams must then leave a value other than the one set.
        camera.setCameraParams(Collections.singletonList(new CameraType("exposure-compensation", "2")));
        assertEquals("2", camera.getCamera().getParameters().get("exposure-compensation"));
        camera.resetParams();
        assertFalse("2".equals(camera.getCamera().getParameters().get("exposure-compensation")));

        Camera device = camera.getCamera();
        // stopCamera releases the device and drops the reference, so the device is captured first
        // to check its released state.
        camera.stopCamera();
        assertTrue(shadowOf(device).isReleased());
        assertNull(camera.getCamera());
        // releaseCamera after stopCamera must not throw even though no camera is held.
        camera.releaseCamera();
    }

    @Test
    public void aFailedStartReachesOnError() {
        addCameras();
        // The window service's name is a hidden string: the automatic angle fails and the start
        // ends in onError.
        start(new DeviceSetting());
        // Exactly one error, with code -1, is reported.
        assertEquals(List.of(-1), errors);
    }
}
