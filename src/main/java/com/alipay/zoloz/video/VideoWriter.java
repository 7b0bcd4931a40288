/*
 * Encodes the preview frames it is given into an H.264 MP4 file with MediaCodec and MediaMuxer,
 * on its own thread: each frame is scaled and rotated to the configured size (VideoUtil.scale),
 * queued to the encoder, and the encoded samples are written to the muxer. Closing ends the stream
 * and reports the file, or an error when no frame made it into the file.
 */
package com.alipay.zoloz.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoWriter {
    static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Timestamps come from the count of accepted frames, not from the clock, so the file plays at
     * 30 frames per second whatever the camera's rate: frame 45 is stamped 45 * 1_000_000 / 30 =
     * 1_500_000 µs.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Each dequeue waits at most 10 ms. When the encoder has no free input buffer in that time,
     * the frame is dropped instead of blocking the worker.
     */
    private static final long TIMEOUT_US = 10_000;

    /** Told what the writer does. */
    public interface OnVideoListener {
        void onAddFrameMsg(Frame frame, boolean added);

        void onLogStart(HashMap<String, String> info);

        void onLogEnd(HashMap<String, String> info);

        void onLogMessage(String message);

        void onWriteComplete(VideoWriter writer, String message);

        void onWriteException(String errorType, String message);
    }

    private final OnVideoListener listener;
    private final VideoConfig config;
    /**
     * One thread runs every codec and muxer call in the order it was submitted. This is why a
     * close task runs after the frames queued before it. The thread is a daemon, so it does not
     * keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "video-writer");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * This flag is read on the caller's thread in addFrame and closeFile, and it is cleared on the
     * worker's thread by release, so it is volatile.
     */
    private volatile boolean running;
    private File file;
    private int srcWidth;
    private int srcHeight;
    private int colorFormat;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * The track stays -1 until the encoder reports its output format. Until then no sample can be
     * written, and release does not stop the muxer.
     */
    private int track = -1;
    /**
     * frames counts the inputs the encoder accepted, and samples counts the encoded samples
     * written to the muxer. closeFile reports both, and a file with samples == 0 counts as failed.
     */
    private int frames;
    private int samples;
    /**
     * Both buffers are sized for one output frame and reused for every frame, so only the worker
     * thread may touch them.
     */
    private byte[] cropBuf;
    private byte[] scaleBuf;

    public VideoWriter(OnVideoListener listener, VideoConfig config) {
        this.listener = listener;
        this.config = config;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * This resets the per-file counters. If any step fails, release frees whatever was already
     * made and the error is reported as "open". running then stays false, so later frames are
     * refused.
     */
    public void openNewFile(Uri uri, int width, int height) {
        file = new File(uri.getPath());
        frames = 0;
        samples = 0;
        track = -1;
        srcWidth = width;
        srcHeight = height;
        try {
            MediaCodecInfo info = VideoUtil.selectCodec(MIME, false);
            if (info == null) {
                throw new IOException("no " + MIME + " encoder");
            }
            // The semi-planar layout is chosen when the encoder supports it, otherwise planar.
            // VideoUtil.scale receives this choice so it can lay out its output to match.
            colorFormat = VideoUtil.selectColorFormat(info, MIME, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            MediaFormat format = MediaFormat.createVideoFormat(MIME, config.videoWidth, config.videoHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.videoBitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.videoFrameInterval);
            codec = MediaCodec.createByCodecName(info.getName());
            VideoUtil.configCodec(codec, format);
            codec.start();
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // A YUV420 frame holds w*h luma bytes plus w*h/2 chroma bytes. For 640x480 that is
            // 307200 + 153600 = 460800 bytes.
            int size = config.videoWidth * config.videoHeight * 3 / 2;
            cropBuf = new byte[size];
            scaleBuf = new byte[size];
            // running is set only after the codec, the muxer and the buffers all exist, so
            // addFrame never queues work against a half-opened writer.
            running = true;
            HashMap<String, String> start = new HashMap<>();
            start.put("file", file.getAbsolutePath());
            start.put("size", config.videoWidth + "x" + config.videoHeight);
            listener.onLogStart(start);
        } catch (IOException | RuntimeException e) {
            release();
            listener.onWriteException("open", String.valueOf(e));
        }
    }

    public void addFrame(Frame frame) {
        // A refused frame is reported at once, on the caller's thread. An accepted frame is
        // reported later, from the worker.
        if (!running) {
            listener.onAddFrameMsg(frame, false);
            return;
        }
        worker.execute(() -> {
            boolean added = false;
            try {
                // Frames queued before closeFile are still encoded: the close runs after them.
                if (codec != null) {
                    VideoUtil.scale(frame.data, srcWidth, srcHeight, config.videoWidth, config.videoHeight, config.rotation,
                            colorFormat, cropBuf, scaleBuf);
                    added = queue(scaleBuf, frames * 1_000_000L / FRAME_RATE, false);
                    // Counting only accepted frames keeps the timestamps evenly spaced, with no
                    // gap left where a frame was dropped.
                    if (added) {
                        frames++;
                    }
                    // This collects whatever output is already ready, without waiting for the end
                    // of the stream.
                    drain(false);
                }
            } catch (RuntimeException e) {
                // A failure in scaling or in the codec drops this one frame but leaves the writer
                // running.
                listener.onLogMessage("frame dropped: " + e);
            }
            listener.onAddFrameMsg(frame, added);
        });
    }

    public void closeFile(String reason) {
        if (!running) {
            return;
        }
        // Clearing running here, before the close task is queued, makes addFrame refuse new frames
        // while the frames already queued still get encoded.
        running = false;
        worker.execute(() -> {
            try {
                // The end-of-stream marker is stamped just after the last accepted frame. If no
                // input buffer frees up in time, drain(true) still gets its tries.
                queue(null, frames * 1_000_000L / FRAME_RATE, true);
                drain(true);
            } catch (RuntimeException e) {
                listener.onLogMessage("closing: " + e);
            }
            // samples is read before release, which nulls the codec and the muxer.
            boolean written = samples > 0;
            release();
            HashMap<String, String> end = new HashMap<>();
            end.put("frames", String.valueOf(frames));
            end.put("samples", String.valueOf(samples));
            listener.onLogEnd(end);
            if (written) {
                listener.onWriteComplete(this, reason);
            } else {
                listener.onWriteException("empty", "no frame was encoded");
            }
        });
    }

    /**
     * This reads the whole finished file into memory. It returns null when no file was opened or
     * the read fails.
     */
    public byte[] getFileBytes() {
        try {
            return file == null ? null : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns false when no input buffer frees up within TIMEOUT_US. For end of stream, it queues
     * an empty buffer that carries only the end-of-stream flag.
     */
    private boolean queue(byte[] data, long presentationUs, boolean endOfStream) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        if (endOfStream) {
            codec.queueInputBuffer(index, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        // Input larger than the codec's buffer is cut to fit, not split across buffers.
        int length = Math.min(data.length, input.remaining());
        input.put(data, 0, length);
        codec.queueInputBuffer(index, 0, length, presentationUs, 0);
        return true;
    }

    /**
     * This makes at most 100 dequeue attempts. With untilEnd, a timeout keeps the loop going, up
     * to about 100 × 10 ms. Without it, the first negative index other than a format change ends
     * the drain.
     */
    private void drain(boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int tries = 0; tries < 100; tries++) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A muxer can start only once its track is added, and the track is built from the
                // encoder's output format. Samples arriving before that are dropped.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec-config buffers are skipped because the track's format already carries
                // them. Empty buffers are skipped too.
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (!config && info.size > 0 && track >= 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                    samples++;
                }
                codec.releaseOutputBuffer(index, false);
                // The end-of-stream flag ends the drain early, after its buffer has been given
                // back to the codec.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!untilEnd) {
                return;
            }
        }
    }

    /**
     * This nulls the codec and the muxer once they are freed, so a second call does nothing. It
     * runs both from a failed open and from the close task.
     */
    private void release() {
        running = false;
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // A muxer is started only when a track was added, so only then is it stopped.
                if (track >= 0) {
                    muxer.stop();
                }
            } catch (RuntimeException ignored) {
                // nothing was written
            }
            muxer.release();
            muxer = null;
        }
    }
}
