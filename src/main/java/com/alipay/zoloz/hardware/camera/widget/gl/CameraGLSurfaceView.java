/*
 * The camera view of the face scan screen, with rounded corners.
 */
package com.alipay.zoloz.hardware.camera.widget.gl;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;

public class CameraGLSurfaceView extends AbsSurfaceView {
    private int cornerSize;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the radius and installs an outline provider that reads the field whenever the outline
     * is computed, so the rounded rectangle spans the view's current width and height.
     */
    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), CameraGLSurfaceView.this.cornerSize);
            }
        });
        // Clipping makes the outline cut the drawn preview itself; without it the outline would
        // only shape the view's shadow.
        setClipToOutline(true);
    }
}
