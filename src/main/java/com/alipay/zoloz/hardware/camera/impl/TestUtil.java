/*
 * The camera driver's test mode, off unless a debug build turns it on: capture mode keeps the
 * preview frames, mock mode plays them back in place of the camera's, at a fixed size.
 */
package com.alipay.zoloz.hardware.camera.impl;

import android.content.Context;

import com.alipay.zoloz.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class TestUtil {
    static volatile boolean runTest;
    static volatile boolean captureMode;
    static volatile int width = 640;
    static volatile int height = 480;
    private static final List<byte[]> frames = new ArrayList<>();
    private static int next;

    private TestUtil() {
    }

    public static boolean isRunTest() {
        return runTest;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static boolean isDebug(Context context) {
        return AppUtils.isDebug(context);
    }

    public static boolean isCaptureMode() {
        return captureMode;
    }

    public static boolean isMockMode() {
        return !captureMode;
    }

    public static synchronized void reset() {
        frames.clear();
        next = 0;
    }

    public static synchronized void saveFrame(byte[] frame) {
        frames.add(frame.clone());
    }

    /** The kept frames in turn, from the first again after the last; null when none is kept. */
    public static synchronized byte[] readFrame() {
        if (frames.isEmpty()) {
            return null;
        }
        byte[] frame = frames.get(next);
        next = (next + 1) % frames.size();
        return frame;
    }
}
