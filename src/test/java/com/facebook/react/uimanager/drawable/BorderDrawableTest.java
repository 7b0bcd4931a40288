/*
 * Paints BorderDrawable into a 100x100 transparent bitmap with Robolectric's native graphics and
 * reads single pixels. A value of 0 means nothing was drawn there, and a colour means the border
 * covered it. The tests vary the style, the corner radii, the width, and the setters applied after
 * construction.
 */
package com.facebook.react.uimanager.drawable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;

import com.facebook.react.uimanager.style.BorderRadiusStyle;
import com.facebook.react.uimanager.style.BorderStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class BorderDrawableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap draw(android.graphics.drawable.Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Bounds of 20 to 80 leave a margin around the box, so pixels just outside an edge can be
        // read.
        drawable.setBounds(20, 20, 80, 80);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void solidBorderStrokesTheEdgeAndLeavesTheInside() {
        Bitmap bitmap = draw(new BorderDrawable(context, null, Color.RED, 0f, BorderStyle.SOLID, 4f));
        // With width 4, x 18 and x 81 lie two and one pixels outside the bounds and are painted,
        // while the centre and x 10, ten pixels out, stay clear.
        assertEquals(Color.RED, bitmap.getPixel(18, 50));
        assertEquals(Color.RED, bitmap.getPixel(81, 50));
        assertEquals(0, bitmap.getPixel(50, 50));
        assertEquals(0, bitmap.getPixel(10, 50));
    }

    @Test
    public void dashedAndDottedBordersLeaveGapsOfTheirWidth() {
        Bitmap dashed = draw(new BorderDrawable(context, null, Color.BLUE, 0f, BorderStyle.DASHED, 4f));
        // Along the top edge at y 18, x 25 falls on a dash and x 37 on a gap; when dotted, x 21 is
        // on a dot and x 25 lies between two.
        assertEquals(Color.BLUE, dashed.getPixel(25, 18));
        assertEquals(0, dashed.getPixel(37, 18));
        Bitmap dotted = draw(new BorderDrawable(context, null, Color.BLUE, 0f, BorderStyle.DOTTED, 4f));
        assertEquals(Color.BLUE, dotted.getPixel(21, 18));
        assertEquals(0, dotted.getPixel(25, 18));
    }

    @Test
    public void roundedBorderLeavesTheCornerOpen() {
        BorderRadiusStyle radii = new BorderRadiusStyle(20f, 20f, 20f, 20f);
        Bitmap rounded = draw(new BorderDrawable(context, radii, Color.RED, 0f, BorderStyle.SOLID, 4f));
        // With radius 20, the curve pulls away from the corner pixel (18,18) while the straight
        // edge at (18,50) is still painted; zero radii give a painted square corner.
        assertEquals(0, rounded.getPixel(18, 18));
        assertEquals(Color.RED, rounded.getPixel(18, 50));
        Bitmap square = draw(new BorderDrawable(context, new BorderRadiusStyle(0f, 0f, 0f, 0f), Color.RED, 0f,
                BorderStyle.SOLID, 4f));
        assertEquals(Color.RED, square.getPixel(18, 18));
    }

    @Test
    public void settersChangeColourWidthAndAlpha() {
        BorderDrawable drawable = new BorderDrawable(context, null, Color.RED, 0f, BorderStyle.SOLID, 0f);
        assertEquals(0, draw(drawable).getPixel(19, 50));
        drawable.setBorderWidth(8f);
        drawable.setBorderColor(Color.GREEN);
        Bitmap bitmap = draw(drawable);
        // Width 8 reaches x 14, six pixels left of the bounds, where width 0 drew nothing at x 19.
        assertEquals(Color.GREEN, bitmap.getPixel(14, 50));
        assertEquals(PixelFormat.OPAQUE, drawable.getOpacity());
        drawable.setAlpha(128);
        // Opacity follows alpha: opaque at full, translucent at 128 (where the drawn pixel's alpha
        // also becomes 128), and transparent at 0.
        assertEquals(PixelFormat.TRANSLUCENT, drawable.getOpacity());
        assertEquals(128, Color.alpha(draw(drawable).getPixel(14, 50)));
        drawable.setAlpha(0);
        assertEquals(PixelFormat.TRANSPARENT, drawable.getOpacity());
    }
}
