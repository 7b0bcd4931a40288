/*
 * Stand-in for the face algorithm's result for one liveness action (the native engine is not part
 * of the project): the action, its best frame and that frame's attributes.
 */
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.algorithm.TGFrame;

public class ToygerFaceInfo {
    public LivenessAction action;
    public TGFrame frame;
    public ToygerFaceAttr attr;
}
