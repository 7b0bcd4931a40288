/*
 * Paints a shadow outside a view. Draw resolves corner radii for the current bounds, builds a
 * shadow rectangle grown by the spread and shifted by the offsets, clips out the view's own shape,
 * and fills the shadow with a paint that may carry a blur mask. The canvas is saved before the
 * clip and restored afterward, so the clip never leaks into later drawing. Rounded radii take a
 * path-based branch; otherwise a plain rectangle is filled.
 */
package com.facebook.react.uimanager.drawable

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.facebook.react.uimanager.J_2
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.style.BorderRadiusStyle
import com.facebook.react.uimanager.style.ComputedBorderRadius
import com.facebook.react.uimanager.style.CornerRadii

import kotlin.math.roundToInt

/**
 * Draws a box shadow for a View: a shadow-colored rectangle, grown by the spread and moved by the
 * offset, is painted outside the view's own (clipped out) bounds.
 */
class BoxShadowDrawable(
    private val context: Context,
    private val color: Int,
    private val offsetX: Float,
    private val offsetY: Float,
    private val blurRadius: Float,
    private val spread: Float,
    private var shadowSpec: BorderRadiusStyle?
) : Drawable() {

    /**
     * Color, alpha, blur mask and color filter all live on this one paint, which both draw helpers
     * use.
     */
    private val paint: Paint = Paint()

    fun getShadowSpec(): BorderRadiusStyle? {
        return shadowSpec
    }

    /**
     * The new spec is read at the next draw; nothing is redrawn here.
     */
    fun setShadowSpec(shadowSpec: BorderRadiusStyle?) {
        this.shadowSpec = shadowSpec
    }

    /**
     * Without a positive blur radius no mask filter is set, so the shadow has a hard edge.
     * Otherwise half the blur radius goes through J_2.x to form a NORMAL BlurMaskFilter, which
     * blurs on both sides of the edge.
     */
    init {
      paint.color = color
 if (blurRadius > 0.0f) {
          paint.maskFilter = BlurMaskFilter(J_2.x(blurRadius * 0.5f), BlurMaskFilter.Blur.NORMAL)
        }
    }

  /**
   * Clipping out the view's bounds leaves the fill visible only where the shadow reaches past the
   * view; the clip stays active until draw restores the canvas.
   */
  private fun drawRectShadow(canvas: Canvas, rect: RectF) {
    canvas.clipOutRect(bounds)
    canvas.drawRect(rect, paint)
  }

    /**
     * The clip shape uses the view's own radii, while each radius of the shadow shape is passed
     * with the spread through d_2.a.
     */
    private fun drawRoundedShadow(canvas: Canvas, rect: RectF, spread: Float, resolvedRadii: ComputedBorderRadius) {
      val boundsRect = RectF(bounds)
        // This slight overdraw helps to conceal an antialiasing bug
        boundsRect.inset(0.4f, 0.4f)
        val path = Path()
        path.addRoundRect(
            boundsRect,
            floatArrayOf(
                resolvedRadii.topLeft.horizontal,
                resolvedRadii.topLeft.vertical,
                resolvedRadii.topRight.horizontal,
                resolvedRadii.topRight.vertical,
                resolvedRadii.bottomRight.horizontal,
                resolvedRadii.bottomRight.vertical,
                resolvedRadii.bottomLeft.horizontal,
                resolvedRadii.bottomLeft.vertical),
            Path.Direction.CW)
        // Clipping out the rounded view shape lets the shadow show in the corner areas beyond each
        // curve.
        canvas.clipOutPath(path)
        val shadowPath = Path()
        shadowPath.addRoundRect(
            rect,
            floatArrayOf(
                d_2.a(resolvedRadii.topLeft.horizontal, spread),
                d_2.a(resolvedRadii.topLeft.vertical, spread),
                d_2.a(resolvedRadii.topRight.horizontal, spread),
                d_2.a(resolvedRadii.topRight.vertical, spread),
                d_2.a(resolvedRadii.bottomRight.horizontal, spread),
                d_2.a(resolvedRadii.bottomRight.vertical, spread),
                d_2.a(resolvedRadii.bottomLeft.horizontal, spread),
                d_2.a(resolvedRadii.bottomLeft.vertical, spread)),
            Path.Direction.CW)
        canvas.drawPath(shadowPath, paint)
    }

    override fun draw(canvas: Canvas) {
      val width = PixelUtil.d(bounds.width())
      val height = PixelUtil.d(bounds.height())
      // Null when no shadow spec is set, which forces the rectangular branch.
      val resolvedRadius = shadowSpec?.resolve(layoutDirection, context, width, height)
      val resolvedRadii =
          if (resolvedRadius != null) {
            // Each resolved corner value is passed through PixelUtil.b before the paths use it.
            ComputedBorderRadius(
                CornerRadii(
                    PixelUtil.b(resolvedRadius.topLeft.horizontal),
                    PixelUtil.b(resolvedRadius.topLeft.vertical)),
                CornerRadii(
                    PixelUtil.b(resolvedRadius.topRight.horizontal),
                    PixelUtil.b(resolvedRadius.topRight.vertical)),
                CornerRadii(
                    PixelUtil.b(resolvedRadius.bottomLeft.horizontal),
                    PixelUtil.b(resolvedRadius.bottomLeft.vertical)),
                CornerRadii(
                    PixelUtil.b(resolvedRadius.bottomRight.horizontal),
                    PixelUtil.b(resolvedRadius.bottomRight.vertical)))
          } else {
            null
          }
      val spread = PixelUtil.b(spread)
      val rect = RectF(bounds)
      // A negative inset grows the rect, and the offsets then shift it. For example, with a
      // converted spread of 10 and converted offsets of 4 and 6, bounds (0,0,100,50) become
      // (−10,−10,110,60) and then (−6,−4,114,66).
      rect.inset(-spread,-spread)
      rect.offset(PixelUtil.b(offsetX), PixelUtil.b(offsetY))

      // Both helpers clip the canvas, so this save and the matching restoreToCount keep that clip
      // from affecting anything drawn after the shadow.
      val saveCount = canvas.save()
      if (resolvedRadii != null && resolvedRadii.hasRoundedBorders()) {
        drawRoundedShadow(canvas, rect, spread, resolvedRadii)
      } else {
        drawRectShadow(canvas, rect)
      }
      canvas.restoreToCount(saveCount)
    }

    /**
     * Derived from the paint alpha alone: 0 maps to TRANSPARENT, 255 to OPAQUE, and anything in
     * between to TRANSLUCENT.
     */
    override fun getOpacity(): Int {
      val alpha = paint.alpha
      return when (alpha) {
        0 -> PixelFormat.TRANSPARENT
        255 -> PixelFormat.OPAQUE
        else -> PixelFormat.TRANSLUCENT
      }
    }

    /**
     * Scales the requested alpha by the shadow color's own alpha. For example, 255 with color
     * alpha 64 stays 64.
     */
    override fun setAlpha(alpha: Int) {
      val opacity = alpha.toFloat() / 255f
      val shadowAlpha = Color.alpha(color).toFloat() / 255f
      paint.alpha = (opacity * shadowAlpha * 255f).roundToInt()
      invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
      paint.colorFilter = colorFilter
      invalidateSelf()
    }
}
