/*
 * React Native stand-in: one corner's horizontal and vertical radius.
 */
package com.facebook.react.uimanager.style;

import com.facebook.react.uimanager.PixelUtil;

public final class CornerRadii {
    private final float horizontal;
    private final float vertical;

    public CornerRadii(float horizontal, float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public float getHorizontal() {
        return horizontal;
    }

    public float getVertical() {
        return vertical;
    }

    public CornerRadii toPixelFromDIP() {
        return new CornerRadii(PixelUtil.b(horizontal), PixelUtil.b(vertical));
    }
}
