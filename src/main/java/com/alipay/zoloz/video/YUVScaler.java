/*
 * Scales a YUV420 semi-planar frame (a Y plane, then interleaved chroma pairs at half size) to
 * another size, picking the nearest source pixel.
 */
package com.alipay.zoloz.video;

public final class YUVScaler {
    private YUVScaler() {
    }

    public static void scaleYUV(byte[] src, int srcWidth, int srcHeight, int dstWidth, int dstHeight, byte[] dst) {
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                dst[y * dstWidth + x] = src[sy * srcWidth + x * srcWidth / dstWidth];
            }
        }
        int srcChroma = srcWidth * srcHeight;
        int dstChroma = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight / 2; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth / 2; x++) {
                int sx = x * srcWidth / dstWidth;
                int from = srcChroma + sy * srcWidth + sx * 2;
                int to = dstChroma + y * dstWidth + x * 2;
                dst[to] = src[from];
                dst[to + 1] = src[from + 1];
            }
        }
    }
}
