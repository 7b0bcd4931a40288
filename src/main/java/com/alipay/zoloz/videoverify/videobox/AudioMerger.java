/*
 * Mixes 16-bit little-endian PCM from the microphone and from playback into one stream and passes
 * each mixed chunk to VideoBox.feedMergedBuffer. Both feed methods post to a private handler
 * thread, which alone touches the two accumulation buffers, their pointers and their ready flags.
 * A merge happens only after both sides have delivered data since the previous merge. It consumes
 * as many bytes as the shorter side holds and keeps the rest for the next round.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;

import hienvt.StringDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Mixes the microphone and playback audio buffers and hands the mixed
 * buffer to the VideoBox.
 */
public class AudioMerger {

    byte[] micBuffer;
    int micPointer;
    boolean micReady;
    byte[] playbackBuffer;
    int playbackPointer;
    boolean playbackReady;
    int micBufferSize;
    VideoBox videoBox;

    private HandlerThread handlerThread;
    private Handler handler;

    AudioMerger(VideoBox videoBox) {
        // Both buffers hold ten times the minimum AudioRecord buffer size for 16 kHz mono 16-bit
        // input.
        micBufferSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        micBuffer = new byte[micBufferSize * 10];
        playbackBuffer = new byte[micBufferSize * 10];
        micPointer = 0;
        playbackPointer = 0;
        micReady = false;
        playbackReady = false;
        handlerThread = new HandlerThread(StringDecoder.decode(21974));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        this.videoBox = videoBox;
    }

    private void merge() {
        // Runs after every feed but goes on only once both sides have new data. Clearing both
        // flags means the next merge again needs a feed from each side.
        if (!(playbackReady && micReady)) {
            return;
        }
        playbackReady = micReady = false;
        // For example, if the mic holds 1280 bytes and playback 640, then 640 bytes are mixed and
        // the mic keeps 640 for the next round.
        int mixedLength = Math.min(micPointer, playbackPointer);
        if (mixedLength == 0) {
            return;
        }
        ByteBuffer mix = ByteBuffer.allocate(mixedLength);
        mix.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer mic = ByteBuffer.wrap(micBuffer);
        mic.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer playback = ByteBuffer.wrap(playbackBuffer);
        playback.order(ByteOrder.LITTLE_ENDIAN);

        //mix the two buffers
        for (int i = 0; i < mixedLength / 2; i++) {
            short mv;
            short mic_v = mic.getShort();
            short playback_v = playback.getShort();
            // Samples are combined as a + b - a*b/32767, with the divisor negated when both are
            // negative. For example, 16000 and 16000 give 32000 - 7812 = 24188, which stays within
            // the short range.
            if (mic_v < 0 && playback_v < 0) {
                mv = (short) (mic_v + playback_v - mic_v * playback_v / (-32767));
            } else {
                mv = (short) (mic_v + playback_v - mic_v * playback_v / (32767));
            }
            mix.putShort(mv);
        }

        //drop the mixed bytes and move the pointers back
        if (micBuffer.length - mixedLength > 0) {
            // Shifts the unmixed tail to the front so that new data appends after the reduced
            // pointer.
            System.arraycopy(micBuffer, mixedLength, micBuffer, 0, micBuffer.length - mixedLength);
        }

        if (playbackBuffer.length - mixedLength > 0) {
            System.arraycopy(playbackBuffer, mixedLength, playbackBuffer, 0, playbackBuffer.length - mixedLength);
        }
        micPointer -= mixedLength;
        playbackPointer -= mixedLength;
        // The backing array is exactly mixedLength bytes long; with an odd length its last byte
        // stays zero, because only whole samples are written.
        videoBox.feedMergedBuffer(mix.array());
    }

    public void feedMicBuffer(byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A chunk that doesn't fit in the remaining space is discarded whole, without
                // setting the ready flag.
                if (micPointer + data.length > micBuffer.length) {
                    return;
                }
                System.arraycopy(data, 0, micBuffer, micPointer, data.length);
                micPointer += data.length;
                micReady = true;
                merge();
            }
        });
    }

    public void feedPlaybackBuffer(byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same overflow rule as the mic side, so one side dropping data doesn't block the
                // other from filling.
                if (playbackPointer + data.length > playbackBuffer.length) {
                    return;
                }
                System.arraycopy(data, 0, playbackBuffer, playbackPointer, data.length);
                playbackPointer += data.length;
                playbackReady = true;
                merge();
            }
        });
    }

    /** Ends the merge thread once the chunks already posted are merged. */
    void release() {
        handlerThread.quitSafely();
    }

    private static final String TAG = null;

    static {
        StringDecoder.init(AudioMerger.class, 649);
    }
}
