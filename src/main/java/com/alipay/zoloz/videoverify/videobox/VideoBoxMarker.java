/*
 * Declares an abstract class with nothing inside it.
 */
package com.alipay.zoloz.videoverify.videobox;

public abstract class VideoBoxMarker {
}
