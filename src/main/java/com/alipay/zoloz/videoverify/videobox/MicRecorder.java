/*
 * Captures 16 kHz mono 16-bit audio from the voice-communication source on its own thread and
 * hands each read chunk to the registered callback. setCallback must come before init, because
 * init reports a missing permission through the callback. init must also have created the
 * AudioRecord before startMic uses it. stop ends the read loop and waits briefly for the thread,
 * and release frees the AudioRecord.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.content.ContextCompat;

import com.alipay.mobile.security.bio.utils.BioLog;

import hienvt.StringDecoder;

import java.util.Arrays;

public class MicRecorder {
    IMicRecorderCallback callback;
    int micBufferSize;
    AudioRecord audioRecord;
    Thread thread;
    volatile boolean isRecording = false;
    Context context;

    public void init(Context context) {
        this.context = context;
        // Without the permission, no AudioRecord is created and micBufferSize stays 0.
        if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(31153)) == PackageManager.PERMISSION_GRANTED) {
            micBufferSize = AudioRecord.getMinBufferSize(16000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    micBufferSize);
        } else {
            String tag = StringDecoder.decode(31154);
            String message = StringDecoder.decode(31155);
            BioLog.e(tag, message);
            callback.onError(new Exception(message));
        }
    }

    public void setCallback(IMicRecorderCallback callback) {
        this.callback = callback;
    }

    public void release() {
        isRecording = false;
        if (audioRecord != null) {
            audioRecord.release();
        }
    }

    public void reset() {

    }

    public void startMic() {
        if (isRecording) {
            return;
        }
        isRecording = true;
        // One buffer is reused for every read on this thread; each chunk is copied to its exact
        // length before it is handed on, so the callback may keep it.
        final byte[] buffer = new byte[micBufferSize];
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The capture thread holds this object's monitor for the whole session.
                    synchronized (MicRecorder.this) {
                        audioRecord.startRecording();
                        while (isRecording) {
                            // A negative result is an error code, which ends the loop and is
                            // reported with its value; a result of 0 yields an empty chunk.
                            int length = audioRecord.read(buffer, 0, buffer.length);
                            if (length >= 0) {
                                byte[] cutBuffer = Arrays.copyOf(buffer, length);
                                if (callback != null) {
                                    callback.onHandleBuffer(cutBuffer);
                                }
                            } else {
                                isRecording = false;
                                callback.onError(new Exception(StringDecoder.decode(6670) + length));
                            }
                        }
                        // Reached once isRecording turns false, whether through stop, release or a
                        // read error.
                        audioRecord.stop();

                    }
                } catch (Exception ex) {
                    isRecording = false;
                    callback.onError(ex);
                }
            }
        });
        thread.start();
    }

    /**
     * Waits at most 200 ms for the capture thread, then drops the reference even if the thread is
     * still running.
     */
    public void stop() {
        isRecording = false;
        if (thread != null && thread.isAlive()) {
            try {
                thread.join(200);
            } catch (InterruptedException e) {
                BioLog.e(e);
            }
            thread = null;
        }
    }

    public interface IMicRecorderCallback extends IDataCallback {
    }

    private static final String TAG = null;

    static {
        StringDecoder.init(MicRecorder.class, 404);
    }
}
