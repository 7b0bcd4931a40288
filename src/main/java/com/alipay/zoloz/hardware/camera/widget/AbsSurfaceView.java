/*
 * The base of the views that show the camera preview.
 */
package com.alipay.zoloz.hardware.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public abstract class AbsSurfaceView extends SurfaceView {
    protected AbsSurfaceView(Context context) {
        super(context);
    }

    protected AbsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
