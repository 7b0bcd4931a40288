/*
 * An abstract class with no fields, methods or behaviour of its own.
 */
package com.alipay.zoloz.videoverify.videobox;

public abstract class VideoBoxSupport {
}
