/*
 * Encodes camera frames and mixed audio into an MP4 file by pushing raw buffers into two
 * MediaCodec encoders and moving their output into one MediaMuxer. Callers set the callback, then
 * call init, start, feed frames and audio, stop, and read the result with getOutputVideoBytes;
 * reset prepares another take and release frees everything. Video is encoded on the caller's
 * thread, while merged audio is posted to the supplied Handler. The muxer starts only after both
 * encoders have reported their output formats, tracked through videoTrackIdx, micTrackIdx and
 * muxerStarted. isRecording, read and written under the instance lock, gates every feed.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.config.util.FileUtil;
import com.alipay.zoloz.video.VideoUtil;
import com.alipay.zoloz.zface.services.ZFaceRecordService;

import hienvt.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoBox {

    private static final String TAG = null;

    /**
     * Receives the exceptions raised while init builds the codecs and muxer, and the error
     * initMuxer reports when its directory cannot be made.
     */
    public interface IVideoBoxCallback {
        void onError (Exception e);
    }

    /**
     * Handles one dequeued encoder result; returning true makes outputBuffer keep draining, false
     * ends the drain.
     */
    private interface IEncoderCallback {
        boolean onHandleBuffer(MediaCodec.BufferInfo bufferInfo, int outputBufferIndex);
    }

    /**
     * Encoder frame size; every scaled frame and tmpData hold width*height*3/2 bytes of YUV 4:2:0,
     * e.g. 448*640*3/2 = 430080.
     */
    private int videoWidth = 448, videoHeight = 640;
    private int videoRotation = 270;
    /**
     * Set by initVideoCodec to semi-planar or planar YUV420, whichever the chosen codec supports;
     * stays 0 if neither check passes.
     */
    private int videoColorFormat;

    /**
     * Also sets frame spacing in presentation time: 1000000/30 = 33333 microseconds per frame.
     */
    private int videoFrameRate = 30;
    private int videoBitRate = 256000;
    private int videoIFrameInterval = 2;  // sec

    /**
     * Source size of incoming camera frames, passed to VideoUtil.scale; set through
     * setCameraPreviewSize before feeding.
     */
    private int previewWidth, previewHeight;

    /**
     * Number of video frames fed since start; _feedMergedBuffer drops audio while this is still 0.
     */
    private long videoFrameIndex;
    /**
     * Running audio presentation time in microseconds, advanced by the size of each encoded
     * buffer.
     */
    private long micPresTime;

    private Context context;

    private MediaCodec videoCodec, micCodec;
    private MediaMuxer muxer;
    private File outputFile;
    private Uri outputFileUri;
    private boolean muxerStarted = false;
    /**
     * Track indices stay -1 until the matching encoder reports its output format; muxerStarted
     * turns true only in onAddTrack.
     */
    private int videoTrackIdx = -1, micTrackIdx = -1;

    /**
     * Scratch space handed to VideoUtil.scale, allocated in initVideoCodec and dropped in release.
     */
    private byte[] tmpData;

    private Handler handler;

    private IVideoBoxCallback callback;

    public static final int audioSampleRateInHz = 0;
    public static final int audioMaxInputSize = 0;
    public static final int audioBitRate = 0;
    public static final int audioFormat = 0;
    public static final int audioChannelConfig = 0;

    /**
     * Read and written only inside synchronized (this), since start/stop and the feeding threads
     * touch it.
     */
    private boolean isRecording = false;

    AudioMerger audioMerger = new AudioMerger(this);

    static {
        StringDecoder.init(VideoBox.class, 189);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks, sizing the stream from the file length; any
     * exception is logged and yields null.
     */
    public byte[] getOutputVideoBytes(File videoFile) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream((int)videoFile.length());
            FileInputStream fileInputStream = new FileInputStream(videoFile);
            int length = 0;
            byte[] buffer = new byte[1024];
            while((length = fileInputStream.read(buffer))!= -1){
                outputStream.write(buffer,0,length);
            }
            fileInputStream.close();
            return outputStream.toByteArray();
        } catch (Exception e) {
            BioLog.e(StringDecoder.decode(24626), e);
            return null;
        }
    }

    /**
     * Same read as the File overload, but through a descriptor opened by the content resolver, so
     * it works for MediaStore items.
     */
    public byte[] getOutputVideoBytes(Uri contentUri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(contentUri, StringDecoder.decode(24624));

            FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int length = 0;
            byte[] buffer = new byte[1024];
            while((length = fileInputStream.read(buffer))!= -1){
                outputStream.write(buffer,0,length);
            }
            fileInputStream.close();
            return outputStream.toByteArray();
        } catch (Exception e) {
            BioLog.e(StringDecoder.decode(24625), e);
            return null;
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    BioLog.e(StringDecoder.decode(24625), e);
                }
            }
        }
    }

    /**
     * Encodes one merged-audio buffer and drains the mic encoder; normally runs on the handler
     * thread, while endOfStream calls it directly with eos true.
     */
    private synchronized void _feedMergedBuffer(final byte[] buffer, final boolean eos) {
        if (!isRecording) {
            return;
        }

        // Audio arriving before the first video frame is discarded, and micPresTime does not
        // advance for it.
        if (videoFrameIndex == 0) {
            return;
        }

        int encodeByteAmount = buffer.length;
        // Assumes 32000 bytes per second of input: a 640-byte buffer adds 640*1000000/32000 =
        // 20000 microseconds, an empty end-of-stream buffer adds 0.
        micPresTime += encodeByteAmount * 1000000L / 32000L;

        inputBuffer(micCodec, buffer, micPresTime, eos);

        // Drains while the mic track is not yet added, so the format change can be seen, or once
        // the muxer runs; after the mic track exists but before video's does, output waits inside
        // the encoder.
        if (micTrackIdx < 0 || muxerStarted) {
            outputBuffer(micCodec, eos, new IEncoderCallback() {
                @Override
                public boolean onHandleBuffer(MediaCodec.BufferInfo bufferInfo, int outputBufferIndex) {
                    String tag = StringDecoder.decode(18388);

                    switch (outputBufferIndex) {
                        // The new format becomes a muxer track; onAddTrack then starts the muxer
                        // if video is already there, and returning true keeps draining.
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            BioLog.d(tag, StringDecoder.decode(18392));
                            micTrackIdx = muxer.addTrack(micCodec.getOutputFormat());
                            onAddTrack();
                            return true;

                        default: if (outputBufferIndex >= 0) {
                            // Codec config data is not written as a sample; zeroing the size skips
                            // the write but the buffer is still released below.
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                BioLog.d(tag, StringDecoder.decode(18389));
                                bufferInfo.size = 0;
                            }

                            if (bufferInfo.size != 0) {
                                ByteBuffer outputBuffer = micCodec.getOutputBuffers()[outputBufferIndex];

                                // Samples dequeued before the muxer starts are released without
                                // being written.
                                if (muxerStarted && outputBuffer != null) {
                                    muxer.writeSampleData(micTrackIdx, outputBuffer, bufferInfo);
                                }
                            }

                            micCodec.releaseOutputBuffer(outputBufferIndex, false);

                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                if (!eos) {
                                    BioLog.d(tag, StringDecoder.decode(18390));
                                } else {
                                    BioLog.d(tag, StringDecoder.decode(18391));
                                }
                                // The stream has ended: nothing more will come, so the drain stops.
                                return false;
                            }
                        }
                        // A written sample without the end-of-stream flag falls through to here,
                        // so each drain stops after one sample; other negative indices end it the
                        // same way.
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            return false;
                    }
                }
            });
        }
    }

    /**
     * Inserts a new row with the given display name and MIME type into the MediaStore files
     * collection and returns the Uri from insert; relativeLocation is not used.
     */
    public static Uri createFile(Context context, String relativeLocation, String fileName, String mimeType) {
        Uri collection;
        {
            collection = MediaStore.Files.getContentUri(StringDecoder.decode(24599));
        }

        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(24597), fileName);
        values.put(StringDecoder.decode(24598), mimeType);

        Uri item = context.getContentResolver().insert(collection, values);
        return item;
    }

    /**
     * Called after each addTrack, so whichever encoder reports its format second starts the muxer;
     * MediaMuxer needs all tracks added before start.
     */
    private synchronized void onAddTrack() {
        if (!muxerStarted && videoTrackIdx >= 0 && micTrackIdx >= 0) {
            muxer.start();
            muxerStarted = true;
            BioLog.e(StringDecoder.decode(24617), StringDecoder.decode(24618));
        }
    }

    /**
     * Queues end-of-stream on video then audio; both feed methods return early when isRecording is
     * false, so this must run before stop clears it.
     */
    private void endOfStream() {
        feedCameraFrame(new byte[0], true);
        _feedMergedBuffer(new byte[0], true);
    }

    /**
     * Writes an event to ZFaceRecordService when both the service manager and the service exist,
     * otherwise does nothing; null params selects the single-argument write.
     */
    public static void record(String action, Map<String, String> params) {
        BioServiceManager serviceManager = BioServiceManager.getCurrentInstance();
        if (serviceManager != null) {
            ZFaceRecordService recordService =
                    serviceManager.getBioService(ZFaceRecordService.class);

            if (recordService != null) {
                if (params == null) {
                    recordService.write(action);
                } else {
                    recordService.write(action, params);
                }
            }
        }
    }

    /**
     * Encodes on the caller's thread, unlike audio, which goes through the handler.
     */
    public void feedCameraFrame(byte[] frame) {
        feedCameraFrame(frame, false);
    }

    /**
     * The runnable keeps the array reference, so whatever the array holds when the handler runs is
     * what gets encoded.
     */
    public void feedMergedBuffer(final byte[] buffer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                _feedMergedBuffer(buffer, false);
            }
        });
    }

    /**
     * Mic and playback audio go to the AudioMerger built with this instance.
     */
    public void feedMicBuffer(byte[] buffer) {
        audioMerger.feedMicBuffer(buffer);
    }

    public void feedPlaybackBuffer(byte[] buffer) {
        audioMerger.feedPlaybackBuffer(buffer);
    }

    /**
     * Queries one column for the Uri and returns its value from the first row;
     * getColumnIndexOrThrow throws if the column is absent, and the cursor is closed in every
     * case.
     */
    private String getRealPathFromURI(Context context, Uri contentUri) {
        String column = StringDecoder.decode(24600);
        Cursor cursor = null;
        try {
            String[] proj = { column };
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(column);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the local file if set, else the content Uri, and records either the byte count or a
     * failure entry before returning the bytes or null.
     */
    public byte[] getOutputVideoBytes() {

        byte[] bytes = outputFile != null? getOutputVideoBytes(outputFile) :
                (outputFileUri != null? getOutputVideoBytes(outputFileUri) : null);

        Map<String, String> params = new HashMap<String, String>();

        if (bytes != null) {
            String sizeStr = StringDecoder.decode(24619) + bytes.length;
            params.put(StringDecoder.decode(24620), sizeStr);
        } else {
            params.put(StringDecoder.decode(24621), StringDecoder.decode(24622));
        }

        VideoBox.record(StringDecoder.decode(24623), params);

        return bytes;
    }

    /**
     * Builds the audio encoder at 16000 Hz, first asking for 16 channels; micCodec is nulled on
     * failure so the fallback with 1 channel runs.
     */
    private void initMicCodec() {
        String tag = StringDecoder.decode(24601);

        try {
            micCodec = MediaCodec.createEncoderByType(StringDecoder.decode(24605));
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                    StringDecoder.decode(24605),
                    16000,
                    16);
            mediaFormat.setInteger(StringDecoder.decode(24604), 16000);
            mediaFormat.setInteger(StringDecoder.decode(24603), 8192);
            mediaFormat.setInteger(StringDecoder.decode(24602), 2);
            micCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            BioLog.e(tag, e);
            if (micCodec != null) {
                micCodec.release();
            }
            micCodec = null;
        }

        // fall back to another channel setting if the first configuration failed
        if (micCodec == null) {
            try {
                micCodec = MediaCodec.createEncoderByType(StringDecoder.decode(24605));
                MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                        StringDecoder.decode(24605),
                        16000,
                        1);
                mediaFormat.setInteger(StringDecoder.decode(24604), 16000);
                mediaFormat.setInteger(StringDecoder.decode(24603), 8192);
                mediaFormat.setInteger(StringDecoder.decode(24602), 2);
                micCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                // A second failure is logged and rethrown, so init passes it to the callback.
                BioLog.e(tag, e);
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Deletes any previous output, makes the cache subdirectory, and creates a new MP4 muxer on a
     * timestamp-named file; when the directory is missing the callback gets an error and no muxer
     * is built.
     */
    private void initMuxer() throws IOException {
        if (outputFile != null) {
            try {
                outputFile.delete();
            } catch (Throwable t) {
                BioLog.e(t);
            }
        }

        File cacheDir = new File(context.getCacheDir(), StringDecoder.decode(24606));
        FileUtil.mkdirs(cacheDir.getAbsolutePath());

        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            callback.onError(new Exception(StringDecoder.decode(24609)));
        } else {
            outputFile = new File(cacheDir, StringDecoder.decode(24607) +
                    new SimpleDateFormat(StringDecoder.decode(24608), Locale.SIMPLIFIED_CHINESE).format
                            (System.currentTimeMillis()));

            // Registered for deletion on JVM exit; release also deletes it through FileUtil.
            outputFile.deleteOnExit();

            muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxerStarted = false;
        }
    }

    /**
     * Picks an encoder for the first MIME type and falls back to the second when none is found,
     * preferring semi-planar over planar YUV420, then configures bit rate, frame rate, a 2-second
     * I-frame interval and one more integer setting.
     */
    private void initVideoCodec() throws IOException {
        String mimeType = StringDecoder.decode(24610);
        MediaCodecInfo codecInfo = VideoUtil.selectCodec(mimeType, false);

        if (codecInfo == null) {
            mimeType = StringDecoder.decode(24611);
            codecInfo = VideoUtil.selectCodec(mimeType, false);
        }

        if (VideoUtil.selectColorFormat(codecInfo, mimeType, MediaCodecInfo.CodecCapabilities
                .COLOR_FormatYUV420SemiPlanar)) {
            videoColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        } else if (VideoUtil.selectColorFormat(codecInfo, mimeType, MediaCodecInfo.CodecCapabilities
                .COLOR_FormatYUV420Planar)) {
            videoColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        }

        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
        mediaFormat.setInteger(StringDecoder.decode(24612), videoColorFormat);
        mediaFormat.setInteger(StringDecoder.decode(24613), videoBitRate);
        mediaFormat.setInteger(StringDecoder.decode(24614), videoFrameRate);
        mediaFormat.setInteger(StringDecoder.decode(24615), videoIFrameInterval);
        mediaFormat.setInteger(StringDecoder.decode(24616), 8);

        videoCodec = MediaCodec.createByCodecName(codecInfo.getName());
        VideoUtil.configCodec(videoCodec, mediaFormat);

        // Sized like one encoder frame so scale can use it as intermediate space.
        tmpData = new byte[videoWidth * videoHeight * 3 / 2];
    }

    /**
     * Uses a zero timeout, so when no input buffer is free the data is dropped without notice;
     * end-of-stream queues an empty flagged buffer and ignores buffer, which may then be null.
     */
    private void inputBuffer(MediaCodec encoder, byte[] buffer, long pres, boolean eos) {
        int index = encoder.dequeueInputBuffer(0);
        if (index >= 0) {
            if (!eos) {
                ByteBuffer inputBuffer = encoder.getInputBuffers()[index];
                inputBuffer.clear();
                inputBuffer.put(buffer, 0, buffer.length);
                encoder.queueInputBuffer(index, 0, buffer.length, pres, 0);
            } else {
                encoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }
    }

    /**
     * Polls with a zero timeout; try-again-later ends the loop unless eos is set, in which case
     * polling continues until the callback returns false. Every other result goes to the callback.
     */
    private void outputBuffer(MediaCodec encoder, boolean eos, IEncoderCallback callback) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        while (true) {
            int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!eos) {
                    break;
                }
            } else if (!callback.onHandleBuffer(bufferInfo, outputBufferIndex)) {
                break;
            }
        }
    }

    /**
     * Builds the video codec, mic codec and muxer in that order; the first exception skips the
     * rest and goes to the callback, so setCallback must come first.
     */
    public void init(Context context, Handler handler) {
        String tag = StringDecoder.decode(24628);
        BioLog.e(tag, StringDecoder.decode(24627));
        this.context = context;
        this.handler = handler;

        try {
            initVideoCodec();
            initMicCodec();
            initMuxer();
        } catch (Exception e) {
            BioLog.e(tag, e);
            callback.onError(e);
        }
    }

    /**
     * Frees codecs and muxer and nulls them, so a second call skips them; the output file is
     * deleted too, and the audio merger's thread ends.
     */
    public void release() {
        BioLog.e(StringDecoder.decode(24629), StringDecoder.decode(24630));

        if (videoCodec != null) {
            videoCodec.release();
            videoCodec = null;
        }

        if (micCodec != null) {
            micCodec.release();
            micCodec = null;
        }

        if (muxer != null) {
            muxer.release();
            muxer = null;
        }

        FileUtil.delete(outputFile);

        tmpData = null;
        audioMerger.release();
    }

    /**
     * Stops feeding first, deletes the output file and drops the output references, clears timing
     * and track state, then reruns init, which builds new codecs, muxer and output file.
     */
    public void reset() {
        synchronized (this) {
            isRecording = false;
        }

        if (outputFile != null) {
            FileUtil.delete(outputFile);
        }
        outputFile = null;
        outputFileUri = null;

        if (muxer != null) {
            muxer.release();
            muxer = null;
        }

        videoFrameIndex = 0;
        micPresTime = 0;
        muxerStarted = false;
        videoTrackIdx = micTrackIdx = -1;

        if (videoCodec != null) {
            videoCodec.reset();
            videoCodec.release();
            videoCodec = null;
        }

        if (micCodec != null) {
            micCodec.reset();
            micCodec.release();
            micCodec = null;
        }

        init(context, handler);
    }

    public void setCallback(IVideoBoxCallback callback) {
        this.callback = callback;
    }

    public void setCameraPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setCameraRotation(int rotation) {
        this.videoRotation = rotation;
    }

    /**
     * Counters are zeroed and both codecs started before isRecording turns true, so no feed
     * reaches an unstarted codec.
     */
    public void start() {
        BioLog.e(StringDecoder.decode(24631), StringDecoder.decode(24632));

        videoFrameIndex = 0;
        micPresTime = 0;

        videoCodec.start();
        micCodec.start();

        synchronized (this) {
            isRecording = true;
        }
    }

    /**
     * End-of-stream is queued while still recording, and the codecs stop before the muxer; the
     * muxer is stopped only if it started, since MediaMuxer.stop throws when it never started.
     */
    public synchronized void stop() {
        BioLog.e(StringDecoder.decode(24633), StringDecoder.decode(24634));
        endOfStream();

        videoCodec.stop();
        micCodec.stop();

        if (muxerStarted) {
            muxer.stop();
            muxerStarted = false;
        }

        isRecording = false;
    }

    /**
     * Scales and encodes one camera frame, or queues end-of-stream, then drains the video encoder
     * into the muxer.
     */
    private void feedCameraFrame(byte[] frame, final boolean eos) {
        synchronized (this) {
            if (!isRecording) {
                return;
            }
        }

        // Frame index times frame spacing plus 132: frame 0 gets 132, frame 3 gets 132 +
        // 3000000/30 = 100132 microseconds; the end-of-stream call also uses up an index.
        long pres = 132 + videoFrameIndex * 1000000L / videoFrameRate;;
        ++videoFrameIndex;

        if (!eos) {
            // A new buffer per frame receives the preview scaled and rotated into encoder size and
            // color format.
            byte[] buffer = new byte[videoWidth * videoHeight * 3 / 2];
            VideoUtil.scale(frame, previewWidth, previewHeight, videoWidth, videoHeight, videoRotation,
                    videoColorFormat, tmpData, buffer);
            inputBuffer(videoCodec, buffer, pres, eos);
        } else {
            inputBuffer(videoCodec, null, pres, eos);
        }

        // Once the video track is added but the muxer still waits for audio, output is left in the
        // encoder instead of drained.
        if (videoTrackIdx >= 0 && !muxerStarted) {
            return;
        }

        // Drains with eos false even at end of stream, so the loop stops at the first
        // try-again-later rather than waiting for the flagged output.
        outputBuffer(videoCodec, false, new IEncoderCallback() {
            @Override
            public boolean onHandleBuffer(MediaCodec.BufferInfo bufferInfo, int outputBufferIndex) {
                String tag = StringDecoder.decode(18290);

                switch (outputBufferIndex) {
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        BioLog.d(tag, StringDecoder.decode(18294));
                        // Adding the video track may start the muxer if audio's track already
                        // exists; draining goes on only then, else output waits in the encoder.
                        videoTrackIdx = muxer.addTrack(videoCodec.getOutputFormat());
                        onAddTrack();
                        return muxerStarted;

                    default: if (outputBufferIndex >= 0) {
                        // Config data is not written; a zero size skips the write while the buffer
                        // is still released.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            BioLog.d(tag, StringDecoder.decode(18291));
                            bufferInfo.size = 0;
                        }

                        if (bufferInfo.size != 0) {
                            ByteBuffer outputBuffer = videoCodec.getOutputBuffers()[outputBufferIndex];
                            if (outputBuffer != null) {
                                muxer.writeSampleData(videoTrackIdx, outputBuffer, bufferInfo);
                            }
                        }

                        videoCodec.releaseOutputBuffer(outputBufferIndex, false);

                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            if (!eos) {
                                BioLog.d(tag, StringDecoder.decode(18292));
                            } else {
                                BioLog.d(tag, StringDecoder.decode(18293));
                            }
                            // The stream has ended: nothing more will come, so the drain stops.
                            return false;
                        }
                    }

                    // A written sample without end-of-stream falls through here and stops the
                    // drain after one sample.
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        return false;
                }
            }
        });
    }

}
