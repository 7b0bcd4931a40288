/*
 * Draws a view's border as one stroked path, either a plain rectangle or a rounded rectangle when
 * the radius spec resolves to rounded corners. The setters update the shared Paint and call
 * invalidateSelf, so the next draw uses the new values. Each draw resets the shared Path, resolves
 * radii against the current bounds and layout direction, grows the stroke rectangle in
 * updateBounds, and then picks the rounded or the rectangular branch. Dashed and dotted effects
 * depend on the border width, so they are rebuilt whenever the style or the width changes.
 */
package com.facebook.react.uimanager.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.style.BorderRadiusStyle
import com.facebook.react.uimanager.style.BorderStyle
import com.facebook.react.uimanager.style.ComputedBorderRadius
import com.facebook.react.uimanager.style.CornerRadii

import kotlin.math.roundToInt

/**
 * Drawable that supports rendering an Android View border
 */
class BorderDrawable(
    context: Context,
    radiusSpec: BorderRadiusStyle?,
    borderColor: Int,
    inset: Float,
    borderStyle: BorderStyle,
    borderWidth: Float,
) : Drawable() {

    private var borderColor: Int = borderColor

    private var inset: Float = inset

    private var borderWidth: Float = borderWidth

    private var radiusSpec: BorderRadiusStyle? = radiusSpec

    private var borderStyle: BorderStyle = borderStyle

    /**
     * Recomputed at the start of every draw from radiusSpec and the current bounds; it is null
     * when no radius spec is set, which sends draw to the rectangular branch.
     */
    private var resolvedRadii: ComputedBorderRadius? = null
    /**
     * Subtracted from the outward growth in updateBounds, which pulls the stroke back toward the
     * view by this amount.
     */
    private val antialiasInset = 0.8f
    private val paint: Paint = Paint()
    private val rect = RectF()
    /**
     * Shared across draws and filled in place by the draw helpers, so draw must reset it before
     * each pass or earlier shapes would pile up.
     */
    private val path = Path()
    private val context: Context = context

    /** Create a border drawable with solid color */
    init {
      // Configures the paint once from the constructor arguments; after that, the setters keep
      // color, width and path effect in step.
      with(paint) {
        style = Paint.Style.STROKE
        color = borderColor
        strokeWidth = borderWidth
        pathEffect = createPathEffect(borderStyle, borderWidth)
      }
    }

    /**
     * A zero radius stays zero so square corners stay square. Any other radius grows by half the
     * stroke width, to follow the rectangle that updateBounds grows by about half the width. For
     * example, radius 8 with width 4 gives 10.
     */
    private fun adjustRadius(radius: Float, borderWidth: Float): Float {
        if (radius == 0f) {
            return 0f
        }
        return radius + 0.5f * borderWidth
    }

    /**
     * Uses whatever rect updateBounds last set, which is why draw calls updateBounds just before
     * the helpers.
     */
    private fun drawRectBorder(canvas: Canvas) {
        path.addRect(rect, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    private fun drawRoundedBorder(canvas: Canvas) {
        // A missing resolution gives zero radii for that corner, and adjustRadius keeps them at
        // zero.
        val topLeftRadius = resolvedRadii?.topLeft?.toPixelFromDIP() ?: CornerRadii(0f, 0f)
        val topRightRadius = resolvedRadii?.topRight?.toPixelFromDIP() ?: CornerRadii(0f, 0f)
        val bottomLeftRadius = resolvedRadii?.bottomLeft?.toPixelFromDIP() ?: CornerRadii(0f, 0f)
        val bottomRightRadius = resolvedRadii?.bottomRight?.toPixelFromDIP() ?: CornerRadii(0f, 0f)
        // Android reads the eight values as x/y pairs going clockwise from the top left: top left,
        // top right, bottom right, bottom left.
        path.addRoundRect(
            rect,
            floatArrayOf(
                adjustRadius(topLeftRadius.horizontal, borderWidth),
                adjustRadius(topLeftRadius.vertical, borderWidth),
                adjustRadius(topRightRadius.horizontal, borderWidth),
                adjustRadius(topRightRadius.vertical, borderWidth),
                adjustRadius(bottomRightRadius.horizontal, borderWidth),
                adjustRadius(bottomRightRadius.vertical, borderWidth),
                adjustRadius(bottomLeftRadius.horizontal, borderWidth),
                adjustRadius(bottomLeftRadius.vertical, borderWidth)
            ),
            Path.Direction.CW
        )
        canvas.drawPath(path, paint)
    }

    /**
     * The intervals scale with the width. Dashed at width 2 gives 6 on and 6 off, and dotted at
     * width 2 gives 2 on and 2 off. A phase of 0 starts with a drawn segment. Solid returns null,
     * which clears any effect already on the paint.
     */
    private fun createPathEffect(borderStyle: BorderStyle, borderWidth: Float): PathEffect? {
        return when (borderStyle) {
            BorderStyle.DASHED -> {
                DashPathEffect(
                    floatArrayOf(
                        borderWidth * 3,
                        borderWidth * 3,
                        borderWidth * 3,
                        borderWidth * 3
                    ),
                    0f
                )
            }

            BorderStyle.DOTTED -> {
                DashPathEffect(
                    floatArrayOf(borderWidth, borderWidth, borderWidth, borderWidth),
                    0f
                )
            }

            BorderStyle.SOLID -> null
        }
    }

    /**
     * Calculate bounds for this drawable. Typically you'll want this to be half the width of the
     * border so the border includes the edge. This allows the border to antialias seamlessly with
     * the outer edge of the view.
     */
    private fun updateBounds() {
        // Starts from the drawable bounds on every call, so repeated calls never add up their
        // growth.
        rect.set(bounds)
        // This local shadows the field, which is read through this.inset. The rect grows outward
        // by half the width, plus the inset, minus antialiasInset. For example, width 4 and inset
        // 0 give 2 + 0 − 0.8 = 1.2 px on every side. A negative result shrinks the rect instead.
        var inset = borderWidth * 0.5f + this.inset - antialiasInset
        // Ensures that there is no antialiasing between
        // the view the border.
        rect.top -= inset
        rect.bottom += inset
        rect.left -= inset
        rect.right += inset
    }

    override fun draw(canvas: Canvas) {
        // A zero width draws nothing and skips radius resolution entirely.
        if (borderWidth == 0f) {
            return
        }
        path.reset()
        // Resolved on every draw against the current size and layout direction, so a spec passed
        // to setRadiusSpec shows up at the next draw.
        resolvedRadii =
            radiusSpec?.resolve(
                layoutDirection,
                context,
                PixelUtil.e(bounds.width()),
                PixelUtil.e(bounds.height())
            )
        updateBounds()
        // Takes the rounded path only when a spec resolved and hasRoundedBorders reports true;
        // otherwise a plain rectangle is stroked.
        if (resolvedRadii != null && resolvedRadii?.hasRoundedBorders() == true) {
            drawRoundedBorder(canvas)
        } else {
            drawRectBorder(canvas)
        }
    }

    fun setRadiusSpec(radiusSpec: BorderRadiusStyle?) {
        this.radiusSpec = radiusSpec
    }

    fun setInset(inset: Float) {
        // An equal value returns early, without invalidating.
        if (inset == this.inset) {
            return
        }
        this.inset = inset
        invalidateSelf()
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
     * Rebuilds the path effect with the current width, because the dash intervals depend on it.
     */
    fun setBorderStyle(borderStyle: BorderStyle) {
        if (borderStyle != this.borderStyle) {
            this.borderStyle = borderStyle
            paint.pathEffect = createPathEffect(borderStyle, borderWidth)
            invalidateSelf()
        }
    }

    /**
     * The width drives both the stroke width and the dash intervals, so both are reset together;
     * updateBounds reads the new width on the next draw.
     */
    fun setBorderWidth(borderWidth: Float) {
        if (borderWidth == this.borderWidth) {
            return
        }
        this.borderWidth = borderWidth
        paint.strokeWidth = borderWidth
        paint.pathEffect = createPathEffect(borderStyle, borderWidth)
        invalidateSelf()
    }

    /**
     * Assigning the color to the paint also replaces the paint's alpha with this color's own
     * alpha.
     */
    fun setBorderColor(borderColor: Int) {
        if (borderColor != this.borderColor) {
            this.borderColor = borderColor
            paint.color = borderColor
            invalidateSelf()
        }
    }

    /**
     * Multiplies the requested alpha by the border color's own alpha. For example, alpha 128 with
     * color alpha 128 gives 0.502 × 0.502 × 255 ≈ 64.25, which rounds to 64; with color alpha 255
     * it stays 128.
     */
    override fun setAlpha(alpha: Int) {
        val opacity = alpha.toFloat() / 255f
        val borderAlpha = Color.alpha(borderColor).toFloat() / 255f
        paint.alpha = (opacity * borderAlpha * 255f).roundToInt()
        invalidateSelf()
    }

    /**
     * The filter applies only to the stroke paint, and the drawable redraws afterward.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
}
