/*
 * React Native stand-in: the four corner radii resolved for a size.
 */
package com.facebook.react.uimanager.style;

public final class ComputedBorderRadius {
    private final CornerRadii topLeft;
    private final CornerRadii topRight;
    private final CornerRadii bottomLeft;
    private final CornerRadii bottomRight;

    public ComputedBorderRadius(CornerRadii topLeft, CornerRadii topRight, CornerRadii bottomLeft,
            CornerRadii bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public CornerRadii getTopLeft() {
        return topLeft;
    }

    public CornerRadii getTopRight() {
        return topRight;
    }

    public CornerRadii getBottomLeft() {
        return bottomLeft;
    }

    public CornerRadii getBottomRight() {
        return bottomRight;
    }

    public boolean hasRoundedBorders() {
        for (CornerRadii corner : new CornerRadii[] {topLeft, topRight, bottomLeft, bottomRight}) {
            if (corner.getHorizontal() > 0f || corner.getVertical() > 0f) {
                return true;
            }
        }
        return false;
    }
}
