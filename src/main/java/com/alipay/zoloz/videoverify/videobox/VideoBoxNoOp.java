/*
 * Holds a single static method with an empty body, so calling it has no effect.
 */
package com.alipay.zoloz.videoverify.videobox;

public abstract class VideoBoxNoOp {
    public static void doNothing() { }
}
