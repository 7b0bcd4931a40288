/*
 * Captures audio that other apps are playing, limited to media and game usages, through a
 * MediaProjection and streams it to an IPlaybackRecordCallback as 16 kHz mono 16-bit PCM chunks.
 * Callers set the callback, call init with the screen-capture consent result, and then call start.
 * start reads on a worker thread until stop, the projection's onStop, release or a failed read
 * clears isRecording. release tears down the projection and the AudioRecord. reset runs stop
 * before release so the loop ends before the recorder is freed.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alipay.mobile.security.bio.utils.BioLog;

import hienvt.StringDecoder;

import java.util.Arrays;

public class PlaybackRecorder {
    private static final String TAG = null;
    private AudioRecord playbackRecord = null;
    private MediaProjection.Callback projectionCallback;
    private MediaProjection projection = null;
    /**
     * Loop flag read by the worker thread. stop, release, the projection's onStop and a failed
     * read each clear it to end the loop.
     */
    private volatile boolean isRecording = false;
    private Thread thread;
    private IPlaybackRecordCallback callback = null;
    Context context;

    static {
        StringDecoder.init(PlaybackRecorder.class, 529);
    }

    public interface IPlaybackRecordCallback extends IDataCallback {
    }

    /**
     * stop comes first so the read loop gets up to 200 ms to leave before release frees the
     * AudioRecord it reads from.
     */
    private void reset() {
        stop();
        release();
    }

    @SuppressLint({"MissingPermission", "WrongConstant"})
    public void init(final Context context, int resultCode, Intent data) {
        this.context = context;
        // A second init frees the recorder and projection from the previous call before building
        // new ones.
        if (playbackRecord != null) {
            reset();
        }
        // Without the permission no capture objects are built, so playbackRecord stays null and
        // start does nothing. The failure goes through callback, which must already be set.
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(22113)) != PackageManager.PERMISSION_GRANTED) {
            callback.onError(new Exception(StringDecoder.decode(22116)));
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(22114));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, this marks this app's own audio as capturable by any app.
            audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaProjectionManager mProjectionManager = (MediaProjectionManager) context.getSystemService(StringDecoder.decode(22115));
            // resultCode and data are the result of the screen-capture consent request. The
            // projection they yield authorises playback capture.
            projection = mProjectionManager.getMediaProjection(resultCode, data);
            projectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    if (isRecording) {
                        isRecording = false;
                        callback.onError(new Exception(StringDecoder.decode(12760)));
                    }
                }
            };
            projection.registerCallback(projectionCallback, null);

            AudioFormat.Builder audioFormatBuilder = new AudioFormat.Builder();
            // 16000 Hz, mono and 16-bit match the values used in start, which gives 16000 × 2 =
            // 32000 bytes of audio per second.
            audioFormatBuilder.setSampleRate(16000);
            audioFormatBuilder.setChannelMask(AudioFormat.CHANNEL_IN_MONO);
            audioFormatBuilder.setEncoding(AudioFormat.ENCODING_PCM_16BIT);

            AudioRecord.Builder playbackRecordBuilder = new AudioRecord.Builder();
            playbackRecordBuilder.setAudioFormat(audioFormatBuilder.build());
            VideoBoxNoOp.doNothing();
            AudioPlaybackCaptureConfiguration.Builder playbackCaptureConfigurationBuilder = AudioCaptureConfigFactory.createAudioPlaybackCaptureConfigBuilder(projection);
            // Only audio tagged with media or game usage is captured.
            playbackCaptureConfigurationBuilder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
            playbackCaptureConfigurationBuilder.addMatchingUsage(AudioAttributes.USAGE_GAME);
            playbackRecordBuilder.setAudioPlaybackCaptureConfig(playbackCaptureConfigurationBuilder.build());

            // Below Q nothing is built and playbackRecord stays null, so start returns at once.
            playbackRecord = playbackRecordBuilder.build();
        }
    }

    public void release() {
        isRecording = false;
        if (projection != null) {
            // The callback is unregistered before stop, so ending the projection here does not
            // raise an error through onStop.
            projection.unregisterCallback(projectionCallback);
            projection.stop();
        }
        if (playbackRecord != null) {
            playbackRecord.release();
        }
    }

    public void setCallback(IPlaybackRecordCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (playbackRecord == null) {
            return;
        }
        // One read fills at most this many bytes. At 32000 bytes per second, a 640-byte buffer
        // would hold 20 ms.
        final byte[] micBuffer = new byte[AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT)];

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop holds this recorder's monitor for its whole run, so the thread of a
                    // second start waits until the first loop ends.
                    synchronized (PlaybackRecorder.this) {
                        playbackRecord.startRecording();
                        isRecording = true;
                        while (isRecording) {
                            int readSize = playbackRecord.read(micBuffer, 0, micBuffer.length);
                            // A negative result is an AudioRecord error code. It is appended to
                            // the error message and ends the loop.
                            if (readSize < 0) {
                                isRecording = false;
                                callback.onError(new Exception(StringDecoder.decode(14591) + readSize));
                                break;
                            }
                            // Only the bytes actually read are handed on, in a fresh array, so the
                            // next read can reuse micBuffer. A read of 640 bytes yields a 640-byte
                            // array, and a read of 0 an empty one.
                            byte[] data = Arrays.copyOf(micBuffer, readSize);
                            if (callback != null)
                                callback.onHandleBuffer(data);
                        }
                        playbackRecord.stop();
                    }
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
        thread.start();
    }

    public void stop() {
        isRecording = false;
        if (thread != null && thread.isAlive()) {
            try {
                // Waits at most 200 ms for the loop to see the cleared flag and leave. The thread
                // reference is dropped either way.
                thread.join(200);
            } catch (InterruptedException e) {
                BioLog.e(e);
            }

            thread = null;
        }
    }
}
