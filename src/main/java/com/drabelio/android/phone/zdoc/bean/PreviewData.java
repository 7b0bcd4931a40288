/*
 * Holds one frame: the pixel bytes in rgbData plus size, rotation and mode ints. deepClone copies
 * the bytes into a newly allocated heap buffer and requires a non-null rgbData.
 */
package com.drabelio.android.phone.zdoc.bean;

import hienvt.StringDecoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PreviewData {
    public int frameMode;
    public int height;
    public ByteBuffer rgbData;
    public int rotation;
    public int width;

    public PreviewData deepClone() {
        PreviewData previewData = new PreviewData();
        previewData.rgbData = ByteBuffer.allocate(this.rgbData.capacity());
        ((Buffer) this.rgbData).rewind();
        previewData.rgbData.put(this.rgbData);
        ((Buffer) this.rgbData).rewind();
        ((Buffer) previewData.rgbData).rewind();
        previewData.frameMode = this.frameMode;
        previewData.rotation = this.rotation;
        previewData.width = this.width;
        previewData.height = this.height;
        return previewData;
    }

    @Override
    public String toString() {
        return StringDecoder.a(6794) + this.rgbData + StringDecoder.a(6795) + this.rotation + StringDecoder.a(6796) + this.frameMode + "}";
    }
}
