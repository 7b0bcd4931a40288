/*
 * Stand-in for the face algorithm's face attributes (the native engine is not part of the
 * project): whether a face is seen and the frame's brightness and quality, 0 to 1.
 */
package com.alipay.zoloz.toyger.face;

public class ToygerFaceAttr {
    public boolean hasFace;
    public float brightness;
    public float quality;

    @Override
    public String toString() {
        return "ToygerFaceAttr{hasFace=" + hasFace + ", brightness=" + brightness + ", quality=" + quality + "}";
    }
}
