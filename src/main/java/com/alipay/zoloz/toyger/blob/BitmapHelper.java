/*
 * Turns a captured picture over: direction 0 mirrors it left to right, any other value top to
 * bottom.
 */
package com.alipay.zoloz.toyger.blob;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapHelper {
    private BitmapHelper() {
    }

    public static Bitmap reverseBitmap(Bitmap bitmap, int direction) {
        Matrix matrix = new Matrix();
        if (direction == 0) {
            matrix.preScale(-1f, 1f);
        } else {
            matrix.preScale(1f, -1f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
