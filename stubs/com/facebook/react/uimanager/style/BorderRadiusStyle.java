/*
 * React Native stand-in: the corner radii that a style asks for, in dp. resolve fits them to a
 * size: where two radii on one side add up to more than that side, all shrink by one factor, as
 * CSS does with overlapping corners.
 */
package com.facebook.react.uimanager.style;

import android.content.Context;

public final class BorderRadiusStyle {
    private final float topLeft;
    private final float topRight;
    private final float bottomLeft;
    private final float bottomRight;

    public BorderRadiusStyle(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public ComputedBorderRadius resolve(int layoutDirection, Context context, float width, float height) {
        float factor = Math.min(
                Math.min(fit(width, topLeft + topRight), fit(width, bottomLeft + bottomRight)),
                Math.min(fit(height, topLeft + bottomLeft), fit(height, topRight + bottomRight)));
        return new ComputedBorderRadius(corner(topLeft * factor), corner(topRight * factor),
                corner(bottomLeft * factor), corner(bottomRight * factor));
    }

    private static float fit(float side, float sum) {
        return sum > side ? side / sum : 1f;
    }

    private static CornerRadii corner(float radius) {
        return new CornerRadii(radius, radius);
    }
}
