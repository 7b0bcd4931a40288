/*
 * Checks YUV420 semi-planar scaling and a 270-degree rotation on a 4x2 frame.
 */
package com.alipay.zoloz.video;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class VideoUtilTest {
    @Test
    public void yuvIsScaledAndRotated() {
        // A 4x2 frame: Y 0..7, then chroma pairs (100,101) (102,103).
        byte[] src = {0, 1, 2, 3, 4, 5, 6, 7, 100, 101, 102, 103};
        byte[] half = new byte[6];
        // Scaling to 2x2 keeps every second luma byte of both rows and the first chroma pair.
        YUVScaler.scaleYUV(src, 4, 2, 2, 2, half);
        assertArrayEquals(new byte[] {0, 2, 4, 6, 100, 101}, half);

        byte[] rotated = new byte[12];
        VideoUtil.rotateYUV420Degree270(src.clone(), 4, 2, rotated);
        assertArrayEquals(new byte[] {7, 3, 6, 2, 5, 1, 4, 0, 103, 102, 101, 100}, rotated);
    }
}
