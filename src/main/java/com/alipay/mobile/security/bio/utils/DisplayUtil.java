/*
 * Screen figures of the verification screens.
 */
package com.alipay.mobile.security.bio.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    /** The screen's height over its width. */
    public static float getScreenRate(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels == 0 ? 0f : (float) metrics.heightPixels / metrics.widthPixels;
    }
}
