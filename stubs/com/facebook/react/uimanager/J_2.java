/*
 * React Native stand-in: turns a shadow's blur, given as a Gaussian sigma, into the radius that
 * android.graphics.BlurMaskFilter takes (the platform makes sigma = 0.57735 * radius + 0.5). The
 * filter needs a radius above zero, so a blur too small to show gives the least one it accepts.
 */
package com.facebook.react.uimanager;

public final class J_2 {
    private static final float SIGMA_PER_RADIUS = 0.57735f;
    private static final float LEAST_RADIUS = 0.01f;

    private J_2() {
    }

    public static float x(float sigma) {
        return Math.max((sigma - 0.5f) / SIGMA_PER_RADIUS, LEAST_RADIUS);
    }
}
