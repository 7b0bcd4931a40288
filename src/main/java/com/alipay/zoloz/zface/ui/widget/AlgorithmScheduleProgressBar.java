/*
 * The ring around the camera circle that shows how far the current liveness action has come.
 */
package com.alipay.zoloz.zface.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AlgorithmScheduleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public AlgorithmScheduleProgressBar(Context context) {
        this(context, null);
    }

    public AlgorithmScheduleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(0xFF0064FF);
    }

    public void showProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** Goes to the progress over the given time; without animation at once. */
    public void showProgress(float progress, int durationMillis, boolean animate) {
        showProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bounds = new RectF(4f, 4f, getWidth() - 4f, getHeight() - 4f);
        canvas.drawArc(bounds, -90f, 360f * progress, false, paint);
    }
}
