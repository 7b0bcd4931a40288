package com.alipay.zoloz.videoverify.videobox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import hienvt.StringDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MediaPipelineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Exception> errors = new CopyOnWriteArrayList<>();
    private final List<byte[]> buffers = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
        ShadowAudioRecord.clearSource();
    }

    /**
     * An encoder, for the MIME type the code asks for, that passes its input through after giving
     * nothing for its first silentInputs inputs; its format change always comes first.
     */
    private static void addEncoder(String name, String mime, int inputSize, int silentInputs) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mime, 448, 640))
                        .setIsEncoder(true)
                        .build())
                .build());
        int[] inputs = new int[1];
        ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(inputSize, inputSize, (in, out) -> {
            while (inputs[0] >= silentInputs && in.hasRemaining() && out.hasRemaining()) {
                out.put(in.get());
            }
            inputs[0]++;
            in.position(in.limit());
        });
        // A codec made by name finds its configuration by name, one made by type by type.
        ShadowMediaCodec.addEncoder(name, config);
        ShadowMediaCodec.addEncoder(mime, config);
    }

    private static byte[] pcm(short... samples) {
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : samples) {
            buffer.putShort(sample);
        }
        return buffer.array();
    }

    @Test
    public void videoBoxRecordsFramesAndMixedAudio() throws Exception {
        // The first frame's sample comes before the audio track: it waits for the muxer to start.
        addEncoder("test.video", StringDecoder.decode(24610), 448 * 640 * 3 / 2, 0);
        addEncoder("test.audio", StringDecoder.decode(24605), 80000, 1);
        HandlerThread thread = new HandlerThread("videobox");
        thread.start();
        VideoBox box = new VideoBox();
        box.setCallback(errors::add);
        box.setCameraPreviewSize(64, 48);
        box.setCameraRotation(0);
        box.init(app, new Handler(thread.getLooper()));
        box.start();
        byte[] frame = new byte[64 * 48 * 3 / 2];
        box.feedCameraFrame(frame);
        box.feedMicBuffer(pcm(new short[3200]));
        box.feedPlaybackBuffer(pcm(new short[3200]));
        Thread.sleep(200);
        for (int i = 1; i < 5; i++) {
            java.util.Arrays.fill(frame, (byte) (i * 40));
            box.feedCameraFrame(frame);
        }
        box.feedMicBuffer(pcm(new short[3200]));
        box.feedPlaybackBuffer(pcm(new short[3200]));
        Thread.sleep(200);
        box.stop();
        assertTrue(errors.toString(), errors.isEmpty());
        byte[] video = box.getOutputVideoBytes();
        assertTrue(video.length > 0);
        java.lang.reflect.Field merging = AudioMerger.class.getDeclaredField("handlerThread");
        merging.setAccessible(true);
        Thread merger = (Thread) merging.get(box.audioMerger);
        box.release();
        merger.join(2000);
        assertFalse(merger.isAlive());
        thread.quitSafely();
    }

    @Test
    public void audioMergerMixesBothStreams() throws Exception {
        VideoBox box = new VideoBox() {
            @Override
            public void feedMergedBuffer(byte[] buffer) {
                buffers.add(buffer);
            }
        };
        AudioMerger merger = new AudioMerger(box);
        merger.feedMicBuffer(pcm((short) 16000, (short) -16000, (short) 100));
        merger.feedPlaybackBuffer(pcm((short) 16000, (short) -16000));
        for (int i = 0; i < 100 && buffers.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(pcm((short) 24188, (short) -24188), buffers.get(0));
    }

    @Test
    public void micRecorderDeliversBuffersUntilStoppedAndNeedsThePermission() throws Exception {
        MicRecorder refused = new MicRecorder();
        refused.setCallback(new MicRecorder.IMicRecorderCallback() {
            public void onError(Exception e) {
                errors.add(e);
            }

            public void onHandleBuffer(byte[] buffer) {
            }
        });
        refused.init(app);
        assertEquals(1, errors.size());

        // The user grants the record permission, under the name the recorder asks for.
        shadowOf(app).grantPermissions(StringDecoder.decode(31153));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return -1;
                }
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        MicRecorder mic = new MicRecorder();
        mic.setCallback(new MicRecorder.IMicRecorderCallback() {
            public void onError(Exception e) {
                errors.add(e);
            }

            public void onHandleBuffer(byte[] buffer) {
                buffers.add(buffer);
            }
        });
        mic.init(app);
        mic.startMic();
        for (int i = 0; i < 100 && buffers.size() < 3; i++) {
            Thread.sleep(10);
        }
        mic.stop();
        int delivered = buffers.size();
        Thread.sleep(50);
        assertEquals(delivered, buffers.size());
        assertTrue(delivered >= 3);
        assertEquals(7, buffers.get(0)[0]);
        assertEquals(1, errors.size());
        mic.release();
    }

    @Test
    public void playbackCaptureStopsAtTheHiddenServiceNames() {
        PlaybackRecordService service = Robolectric.buildService(PlaybackRecordService.class).get();
        PlaybackRecordService.PlaybackRecordBinder binder =
                (PlaybackRecordService.PlaybackRecordBinder) service.onBind(new Intent());
        assertSame(service, binder.getService());
        // The notification service's name is a hidden string: onCreate fails before startForeground.
        assertThrows(NullPointerException.class, service::onCreate);

        PlaybackRecorder recorder = new PlaybackRecorder();
        recorder.setCallback(new PlaybackRecorder.IPlaybackRecordCallback() {
            public void onError(Exception e) {
                errors.add(e);
            }

            public void onHandleBuffer(byte[] buffer) {
            }
        });
        recorder.init(app, -1, new Intent());
        assertEquals(1, errors.size());
        shadowOf(app).grantPermissions(StringDecoder.decode(22113));
        // With the permission, the audio service's name is the hidden string that stops it.
        assertThrows(NullPointerException.class, () -> recorder.init(app, -1, new Intent()));
        recorder.start();
        assertFalse(errors.size() > 1);
    }
}
