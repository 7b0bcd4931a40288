/*
 * The camera's last preview frame: its pixels, size and rotation. deepClone copies the pixels, so
 * a captured frame does not change with the preview.
 */
package com.alipay.zoloz.zface.beans;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PreviewData {
    public ByteBuffer rgbData;
    public int mPreviewWidth;
    public int mPreviewHeight;
    public int rotation;

    public PreviewData deepClone() {
        PreviewData copy = new PreviewData();
        copy.rgbData = ByteBuffer.allocate(rgbData.capacity());
        ((Buffer) rgbData).rewind();
        copy.rgbData.put(rgbData);
        ((Buffer) rgbData).rewind();
        ((Buffer) copy.rgbData).rewind();
        copy.mPreviewWidth = mPreviewWidth;
        copy.mPreviewHeight = mPreviewHeight;
        copy.rotation = rotation;
        return copy;
    }
}
