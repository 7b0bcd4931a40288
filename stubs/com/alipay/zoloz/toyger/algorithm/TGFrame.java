/*
 * Stand-in for the face algorithm's frame type (the native engine is not part of the project): one
 * camera frame as the engine takes it.
 */
package com.alipay.zoloz.toyger.algorithm;

public class TGFrame {
    public byte[] data;
    public int frameMode;
    public int rotation;
    public int width;
    public int height;
}
