/*
 * Stand-in for the face algorithm's per-frame state (the native engine is not part of the
 * project): whether a face is seen, how far the current action has come, and the face's size on
 * screen (inter-ocular distance).
 */
package com.alipay.zoloz.toyger.algorithm;

public class TGFaceState {
    public boolean hasFace;
    public boolean goodQuality;
    public float progress;
    public float ballProgress;
    public int iodUi;

    public boolean isGoodState() {
        return hasFace && goodQuality;
    }

    @Override
    public String toString() {
        return "TGFaceState{hasFace=" + hasFace + ", good=" + goodQuality + ", progress=" + progress + "}";
    }
}
