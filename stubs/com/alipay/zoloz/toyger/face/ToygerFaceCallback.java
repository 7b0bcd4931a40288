/*
 * Stand-in for the face algorithm's callback (the native engine is not part of the project): the
 * state of each frame, the events of the liveness actions, and the face infos when the pass ends.
 */
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.algorithm.TGFaceState;

import java.util.List;
import java.util.Map;

public interface ToygerFaceCallback {
    void onStateUpdated(TGFaceState state, ToygerFaceAttr attr);

    void onEvent(int event, Map<String, Object> data);

    void onComplete(List<ToygerFaceInfo> faceInfos, Map<String, Object> extInfo);
}
