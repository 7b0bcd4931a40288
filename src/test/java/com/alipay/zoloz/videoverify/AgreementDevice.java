package com.alipay.zoloz.videoverify;

import android.media.MediaFormat;

import hienvt.StringDecoder;

import java.util.Arrays;
import java.util.Locale;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The device parts that the video agreement uses, set up on the host: encoders for the recording
 * under the MIME types it asks for, a speech engine for the app's language, and a microphone that
 * delivers 20 ms of silence at a time, as a device does.
 */
final class AgreementDevice {
    private AgreementDevice() {
    }

    static void install() {
        for (String mime : new String[] {StringDecoder.decode(24610), StringDecoder.decode(24605)}) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createVideoFormat(mime, 448, 640)).setIsEncoder(true).build())
                    .build());
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(448 * 640 * 3 / 2, 1024,
                    (in, out) -> in.position(in.limit())));
        }
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return -1;
                }
                int size = Math.min(sizeInBytes, 640);
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + size, (byte) 0);
                return size;
            }
        });
    }

    static void reset() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
        ShadowAudioRecord.clearSource();
    }
}
