/*
 * React Native stand-in: a shadow corner's radius grown by the spread, as CSS draws a shadow's
 * shape: a radius smaller than the spread grows by less, so square corners stay square.
 */
package com.facebook.react.uimanager.drawable;

public final class d_2 {
    private d_2() {
    }

    public static float a(float radius, float spread) {
        float reach = Math.abs(spread);
        if (radius < reach) {
            float ratio = radius / reach - 1f;
            return radius + spread * (1f + ratio * ratio * ratio);
        }
        return radius + spread;
    }
}
