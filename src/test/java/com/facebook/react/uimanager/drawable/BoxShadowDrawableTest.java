/*
 * Paints BoxShadowDrawable into a 100x100 transparent bitmap around bounds 30 to 70 with native
 * graphics. It reads single pixels to see where the shadow reaches, how blur softens its edge, how
 * corner radii round it, and how setAlpha scales it.
 */
package com.facebook.react.uimanager.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.facebook.react.uimanager.style.BorderRadiusStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class BoxShadowDrawableTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap draw(BoxShadowDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.setBounds(30, 30, 70, 70);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void shadowIsDrawnOutsideTheBoundsOnly() {
        Bitmap bitmap = draw(new BoxShadowDrawable(context, Color.BLACK, 0f, 4f, 0f, 5f, null));
        assertEquals(Color.BLACK, bitmap.getPixel(27, 50));
        assertEquals(Color.BLACK, bitmap.getPixel(50, 77));
        // The box's own area stays clear; with these values the shadow reaches x 27 and y 77 but
        // not y 27 above or y 80 below, so it extends further downward than upward.
        assertEquals(0, bitmap.getPixel(50, 50));
        assertEquals(0, bitmap.getPixel(50, 27));
        assertEquals(0, bitmap.getPixel(50, 80));
    }

    @Test
    public void blurSoftensTheEdgeBeyondTheSpread() {
        // x 77 lies seven pixels right of the bounds: with the fourth number at 0 nothing reaches
        // it, and with 12 it gets partial alpha.
        int sharp = Color.alpha(draw(new BoxShadowDrawable(context, Color.BLACK, 0f, 0f, 0f, 5f, null)).getPixel(77, 50));
        int blurred = Color.alpha(draw(new BoxShadowDrawable(context, Color.BLACK, 0f, 0f, 12f, 5f, null)).getPixel(77, 50));
        assertEquals(0, sharp);
        assertTrue(blurred > 0 && blurred < 255);
    }

    @Test
    public void roundedShadowAndAlpha() {
        BoxShadowDrawable drawable =
                new BoxShadowDrawable(context, Color.BLACK, 0f, 0f, 0f, 5f, new BorderRadiusStyle(20f, 20f, 20f, 20f));
        // Radius 20 leaves the corner pixel (26,26) clear, while (27,50) on the straight side
        // stays black.
        assertEquals(0, draw(drawable).getPixel(26, 26));
        assertEquals(Color.BLACK, draw(drawable).getPixel(27, 50));
        drawable.setAlpha(128);
        assertEquals(128, Color.alpha(draw(drawable).getPixel(27, 50)));
    }
}
