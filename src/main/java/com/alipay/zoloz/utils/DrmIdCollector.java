/*
 * Reads the device's unique id from the Widevine DRM system, as hex. A device without it, or one
 * that refuses, gives an empty string.
 */
package com.alipay.zoloz.utils;

import android.media.MediaDrm;

import com.alipay.alipaysecuritysdk.common.legacy.encode.HexEncode;

import java.nio.charset.StandardCharsets;

import java.util.UUID;

public final class DrmIdCollector {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private DrmIdCollector() {
    }

    public static String getDrmUid() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE);
            byte[] id = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            return new String(HexEncode.encode(id), StandardCharsets.US_ASCII);
        } catch (Exception | LinkageError e) {
            return "";
        } finally {
            if (drm != null) {
                drm.close();
            }
        }
    }
}
