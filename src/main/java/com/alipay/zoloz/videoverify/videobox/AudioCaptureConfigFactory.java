/*
 * A static factory that returns a new AudioPlaybackCaptureConfiguration.Builder for the given
 * MediaProjection; the caller sets every capture rule on the returned builder.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

public abstract class AudioCaptureConfigFactory {
    public static AudioPlaybackCaptureConfiguration.Builder createAudioPlaybackCaptureConfigBuilder(MediaProjection projection) {
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }
}
