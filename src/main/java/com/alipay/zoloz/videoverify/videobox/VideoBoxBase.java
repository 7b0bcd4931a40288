/*
 * Declares an abstract class whose body is empty.
 */
package com.alipay.zoloz.videoverify.videobox;

public abstract class VideoBoxBase {
}
