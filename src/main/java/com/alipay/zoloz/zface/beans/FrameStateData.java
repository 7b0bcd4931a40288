/*
 * What the face screens show for one frame: the algorithm's state and face attributes, and the
 * state of the screen's description (1 when it asks the user to act).
 */
package com.alipay.zoloz.zface.beans;

import com.alipay.zoloz.toyger.algorithm.TGFaceState;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;

public class FrameStateData {
    public TGFaceState tgFaceState;
    public ToygerFaceAttr attr;
    public int uiDesState;
}
