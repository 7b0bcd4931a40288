/*
 * Reads a colour given as text ("#RRGGBB" or "#AARRGGBB"), or gives the fallback.
 */
package com.alipay.zoloz.zface.utils;

import android.graphics.Color;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static int getColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
