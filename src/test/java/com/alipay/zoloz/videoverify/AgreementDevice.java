package com.alipay.zoloz.videoverify;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import hienvt.StringDecoder;

import java.nio.ByteBuffer;
import java.util.Locale;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The device parts that the video agreement uses, set up on the host: encoders for the recording
 * under the MIME types it asks for, a speech engine for the app's language, and a microphone that
 * delivers 20 ms of the user's voice (a tone) at a time, as a device does.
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
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(448 * 640 * 3 / 2, 1024, new Encoder()));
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
                for (int i = 0; i < size; i++) {
                    audioData[offsetInBytes + i] = (byte) (i % 8 < 4 ? 0x20 : 0xE0);
                }
                return size;
            }
        });
    }

    /**
     * As a device's encoder: its first output is its set-up, which holds no sample; then what fits
     * of each input stands for its encoding.
     */
    private static final class Encoder implements ShadowMediaCodec.CodecConfig.Codec {
        private boolean setUp;

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            setUp = false;
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            while (setUp && in.hasRemaining() && out.hasRemaining()) {
                out.put(in.get());
            }
            in.position(in.limit());
            setUp = true;
        }
    }

    static void reset() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
        ShadowAudioRecord.clearSource();
    }
}
