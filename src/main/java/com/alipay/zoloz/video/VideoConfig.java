/*
 * Carries encoder settings: bitrate, frame interval, rotation, frame size and a retry flag. Both
 * constructors default to 480x640, rotation 270 and frame interval 4; the no-argument one also
 * sets 800,000 bitrate and isRetry false.
 */
package com.alipay.zoloz.video;

import hienvt.StringDecoder;

public class VideoConfig {
    public static final int VIDEO_HEIGHT = 0;
    public static final int VIDEO_WIDTH = 0;
    public boolean isRetry;
    public int rotation;
    public int videoBitrate;
    public int videoFrameInterval;
    public int videoHeight;
    public int videoWidth;

    static {
        StringDecoder.init(VideoConfig.class, 271);
    }

    public VideoConfig() {
        isRetry = false;
        videoBitrate = 800 * 1000;
        rotation = 270;
        videoFrameInterval = 4;
        videoWidth = 480;
        videoHeight = 640;
    }

    public VideoConfig(boolean retry, int bitRate) {
        rotation = 270;
        videoFrameInterval = 4;
        videoWidth = 480;
        videoHeight = 640;
        isRetry = retry;
        videoBitrate = bitRate;
    }
}
