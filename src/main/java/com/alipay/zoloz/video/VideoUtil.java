/*
 * Static helpers for the encoder path: picking a MediaCodec encoder for a MIME type, checking
 * color format support and reshaping YUV420 buffers. scale is the buffer pipeline: YUVScaler
 * resizes into cropBuf, the result is rotated into scaleBuf, and for color format 19 it is split
 * into planes, so scaleBuf always holds the output. Buffers belong to the caller and need
 * width*height*3/2 bytes, and several routines overwrite an input buffer as scratch.
 */
package com.alipay.zoloz.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import hienvt.StringDecoder;

public class VideoUtil {
    /**
     * 19 and 21 are the MediaCodecInfo YUV420 planar and semi-planar constants; any other value
     * gets the fallback label.
     */
    public static String colorFormatDesc(int color) {
        switch (color) {
            case 19:
                return StringDecoder.decode(27928);
            case 21:
                return StringDecoder.decode(27927);
            default:
                return StringDecoder.decode(27926);
        }

    }

    public static boolean configCodec(MediaCodec codec, MediaFormat mediaFormat) {
        mediaFormat.setInteger(StringDecoder.decode(27929), 2);
        // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE; the result is always false whatever
        // configure does.
        codec.configure(mediaFormat, null, null, 1);
        return false;
    }

    // Copies the Y plane, then splits the interleaved chroma into separate U and V planes
    public static void nv12ToPlane(byte[] nv12Src, int width, int height, byte[] planeDist) {
        int offset = width * height;
        int i;
        for(i = 0; i < offset; ++i) {
            planeDist[i] = nv12Src[i];
        }

        // i is reused as the size of one chroma plane, a quarter of the luma size, so V lands
        // right after U.
        i = offset >> 2;

        int dstIndex = offset;
        // For width 4 and height 2, offset is 8 and the plane size is 2: source pairs at 8 and 10
        // put U at 8 and 9 and V at 10 and 11.
        for(int j = offset; j < offset * 3 / 2; j += 2) {
            planeDist[dstIndex] = nv12Src[j];
            planeDist[dstIndex + i] = nv12Src[j + 1];
            ++dstIndex;
        }

    }

    public static void rotate90AndMirror(byte[] src, int srcWidth, int srcHeight, byte[] dst) {
        int wh = 0;
        int uvHeight = 0;
        // With both sizes zero, wh and uvHeight stay zero and neither loop copies anything.
        if (srcWidth != 0 || srcHeight != 0) {
            wh = srcWidth * srcHeight;
            uvHeight = srcHeight >> 1;
        }

        int k = 0;

        int i;
        int j;
        // Walks each source column top to bottom and writes it as an output row; for a 4x2 frame
        // dst starts src[0], src[4], src[1], src[5].
        for(i = 0; i < srcWidth; ++i) {
            j = 0;

            for(int h = 0; h < srcHeight; ++h) {
                dst[k] = src[j + i];
                ++k;
                j += srcWidth;
            }
        }

        for(i = 0; i < srcWidth; i += 2) {
            j = wh;

            for(int hx = 0; hx < uvHeight; ++hx) {
                int offset = j + i;
                // Stops a column's chroma copy once the pair at offset would run past the end of
                // dst.
                if (offset > dst.length - 2) {
                    break;
                }

                // Each interleaved chroma pair is written with its two bytes swapped.
                dst[k] = src[offset + 1];
                dst[k + 1] = src[offset];
                k += 2;
                j += srcWidth;
            }
        }

    }

    /**
     * Transposes into out, rotates that by 180 back into data, then copies it to out, so data is
     * overwritten and out must be at least data.length long.
     */
    public static void rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight, byte[] out) {
        rotate90AndMirror(data, imageWidth, imageHeight, out);
        rotateYUVDegree180(out, imageWidth, imageHeight, data);
        System.arraycopy(data, 0, out, 0, data.length);
    }

    private static void rotateYUVDegree180(byte[] data, int imageWidth, int imageHeight, byte[] out) {
        int i = 0;
        int count = 0;

        // Luma bytes are written in reverse; for a 2x2 frame out gets data[3], data[2], data[1],
        // data[0].
        for(i = imageWidth * imageHeight - 1; i >= 0; --i) {
            out[count] = data[i];
            ++count;
        }

        // Chroma pairs are reversed as units but keep their byte order, so the 2x2 frame next gets
        // data[4] then data[5].
        for(i = imageWidth * imageHeight * 3 / 2 - 1; i >= imageWidth * imageHeight; i -= 2) {
            out[count++] = data[i - 1];
            out[count++] = data[i];
        }

    }

    public static void scale(byte[] srcData, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int rotation, int pixelFormat, byte[] cropBuf, byte[] scaleBuf) {
        // dstHeight is passed before dstWidth, and the rotation calls then treat cropBuf as
        // dstHeight wide and dstWidth tall.
        YUVScaler.scaleYUV(srcData, srcWidth, srcHeight, dstHeight, dstWidth, cropBuf);
        // Only exactly 90 takes the plain transpose; every other rotation value uses the 270 path.
        if (rotation == 90) {
            rotate90AndMirror(cropBuf, dstHeight, dstWidth, scaleBuf);
        } else {
            rotateYUV420Degree270(cropBuf, dstHeight, dstWidth, scaleBuf);
        }

        if (pixelFormat == 19) {
            // Converts the rotated frame into cropBuf, then copies it back so scaleBuf stays the
            // output buffer.
            nv12ToPlane(scaleBuf, dstHeight, dstWidth, cropBuf);
            System.arraycopy(cropBuf, 0, scaleBuf, 0, cropBuf.length);
        }

    }

    /**
     * Prefers the name-filtered match from selectGoogleCodec, then falls back to the first encoder
     * listing the MIME type, compared ignoring case; returns null if none does.
     */
    public static MediaCodecInfo selectCodec(String mime, boolean nativeOnly) {
        MediaCodecInfo codecInfo = selectGoogleCodec(mime, nativeOnly);
        if (codecInfo != null) {
            return codecInfo;
        } else {
            int numCodecs = MediaCodecList.getCodecCount();

            for(int i = 0; i < numCodecs; ++i) {
                MediaCodecInfo candidate = MediaCodecList.getCodecInfoAt(i);
                if (candidate.isEncoder()) {
                    String[] supportedTypes = candidate.getSupportedTypes();
                    int typeCount = supportedTypes.length;

                    for(int j = 0; j < typeCount; ++j) {
                        String type = supportedTypes[j];
                        if (type.equalsIgnoreCase(mime)) {
                            return candidate;
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * True only when the codec's capabilities for mimeType list exactly format.
     */
    public static boolean selectColorFormat(MediaCodecInfo codecInfo, String mimeType, int format) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        int[] colorFormats = capabilities.colorFormats;
        int formatCount = colorFormats.length;

        for(int i = 0; i < formatCount; ++i) {
            int colorFormat = colorFormats[i];
            if (colorFormat == format) {
                return true;
            }
        }

        return false;
    }

    public static MediaCodecInfo selectGoogleCodec(String mimeType, boolean nativeOnly) {
        // nativeOnly skips this name-filtered pass, leaving selectCodec to its plain MIME scan.
        if (nativeOnly) {
            return null;
        } else {
            int numCodecs = MediaCodecList.getCodecCount();

            for(int i = 0; i < numCodecs; ++i) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (codecInfo.isEncoder()) {
                    String name = codecInfo.getName();
                    if (name == null) {
                        // A null codec name is replaced so the contains check below cannot throw.
                        name =  StringDecoder.decode(27930);
                    }

                    String[] supportedTypes = codecInfo.getSupportedTypes();
                    int typeCount = supportedTypes.length;

                    for(int j = 0; j < typeCount; ++j) {
                        String type = supportedTypes[j];
                        if (type.equalsIgnoreCase(mimeType) && name.contains( StringDecoder.decode(27931))) {
                            return codecInfo;
                        }
                    }
                }
            }

            return null;
        }
    }
}
