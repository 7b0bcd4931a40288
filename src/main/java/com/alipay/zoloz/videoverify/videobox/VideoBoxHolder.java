/*
 * An abstract class that has no members and holds no state.
 */
package com.alipay.zoloz.videoverify.videobox;

public abstract class VideoBoxHolder {
}
