/*
 * What an action presenter asks of the group presenter: to record an event, and to run a frame
 * through the face algorithm.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.toyger.algorithm.TGFrame;

import java.util.HashMap;

public interface ZGroupPresenterDelegate {
    void record(String key, HashMap<String, String> map);

    void commonProcessImage(CameraData data, TGFrame frame);
}
