/*
 * Told when an animation of the face screen has ended.
 */
package com.alipay.zoloz.zface.ui.utils;

public interface AnimationCallback {
    void onCallback();
}
