/*
 * The camera chosen for a verification, and how it was chosen.
 */
package com.alipay.zoloz.hardware.camera.param;

import java.util.HashMap;
import java.util.Map;

public class CameraSelectInfo {
    public int cameraId;
    public Map<String, String> trackInfo = new HashMap<>();
}
