/*
 * The camera preview view. The one shown is kept, so that releasing the camera lets it go.
 */
package com.alipay.zoloz.hardware.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CameraSurfaceView extends AbsSurfaceView {
    private static CameraSurfaceView current;

    public CameraSurfaceView(Context context) {
        super(context);
        current = this;
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        current = this;
    }

    /** Lets go of the preview view when the camera is released. */
    public static void release() {
        current = null;
    }
}
