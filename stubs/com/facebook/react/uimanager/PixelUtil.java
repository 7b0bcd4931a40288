/*
 * React Native stand-in: converts between pixels and density-independent pixels with the
 * device's display density.
 */
package com.facebook.react.uimanager;

import android.content.res.Resources;

public final class PixelUtil {
    private PixelUtil() {
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** Pixels to dp. */
    public static float e(int px) {
        return px / density();
    }

    /** Pixels to dp. */
    public static float d(int px) {
        return px / density();
    }

    /** Dp to pixels. */
    public static float b(float dp) {
        return dp * density();
    }
}
