/*
 * The presenter of the liveness action that runs now: it gets the algorithm's events and the
 * camera's frames before the group presenter.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.toyger.algorithm.TGFrame;

import java.util.Map;

public interface ZFaceActionPresenter {
    void handleEvent(int event, Map<String, Object> data);

    void processImage(CameraData data, TGFrame frame);
}
