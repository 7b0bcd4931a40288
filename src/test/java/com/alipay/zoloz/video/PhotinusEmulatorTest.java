/*
 * Robolectric tests of PhotinusEmulator's recording states, with a test AVC encoder registered
 * before each test and removed after it. A session goes READY after initialize, then begin,
 * frames, AWAITING_COMPLETION and complete. Encoding ends on another thread, so tests poll
 * getCurrentState and the event list instead of asserting at once. The last two tests cover a
 * session completed with no frames, whose timeout on the main looper ends it AT_FAULT, and show
 * that a discarded session's timeout leaves the next session untouched.
 */
package com.alipay.zoloz.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class PhotinusEmulatorTest {
    private static final int WIDTH = 64;
    private static final int HEIGHT = 48;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * CopyOnWriteArrayList, because listener calls come from the encoding thread while the test
     * thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The codec is listed as an encoder for VideoWriter.MIME taking YUV420 semi-planar input,
        // so a lookup for that MIME type and colour format can find it.
        MediaFormat format = MediaFormat.createVideoFormat(VideoWriter.MIME, 480, 640);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // One 480x640 YUV420 frame is 307200 luma plus 153600 chroma bytes, 460800 in all, used as
        // the input buffer size; output buffers hold 1024 bytes.
        int frameSize = 480 * 640 * 3 / 2;
        // The encoder stand-in keeps the first bytes of each frame as its sample.
        ShadowMediaCodec.addEncoder(VideoWriter.MIME, new ShadowMediaCodec.CodecConfig(frameSize, 1024,
                (in, out) -> {
                    // Copies until either buffer is full, so at most 1024 bytes of each frame are
                    // kept.
                    while (in.hasRemaining() && out.hasRemaining()) {
                        out.put(in.get());
                    }
                    // The rest of the input is marked consumed, so no input buffer is left partly
                    // read.
                    in.position(in.limit());
                }));
    }

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    private PhotinusEmulator emulator() {
        PhotinusEmulator emulator = new PhotinusEmulator();
        emulator.addCallbackListener(new PhotinusCallbackListener() {
            public void onEncodeError(String type, String message) { events.add("error " + type); }
            public void onEncoderMsgReport(String message) { }
            public void onAddFrameMsg(Frame frame, boolean added) { events.add("frame " + added); }
            public void onFilesReady(Uri uri, String message) { events.add("ready " + uri); }
            public void onRecordStart(HashMap<String, String> info) { events.add("start"); }
            public void onRecordEnd(HashMap<String, String> info) { events.add("end"); }
            public void onLockCameraParameterRequest() { events.add("lock"); }
        });
        return emulator;
    }

    /**
     * Polls every 10 ms for up to 500 rounds, about 5 seconds, then asserts, so a timeout fails
     * showing the actual state.
     */
    private void await(PhotinusEmulator emulator, PhotinusEmulator.State state) throws InterruptedException {
        for (int i = 0; i < 500 && emulator.getCurrentState() != state; i++) {
            Thread.sleep(10);
        }
        assertEquals(state, emulator.getCurrentState());
    }

    @Test
    public void framesAreRecordedIntoTheWorkingDirectory() throws Exception {
        PhotinusEmulator emulator = emulator();
        // Initializing with a 64x48 frame size must succeed and leave the emulator READY.
        assertTrue(emulator.initialize(app, WIDTH, HEIGHT, new VideoConfig()));
        assertEquals(PhotinusEmulator.State.READY, emulator.getCurrentState());
        emulator.begin();
        for (int i = 0; i < 3; i++) {
            // Each frame is 64*48*3/2 = 4608 zero bytes.
            emulator.addFrame(new Frame(new byte[WIDTH * HEIGHT * 3 / 2]));
        }
        // The state is moved to AWAITING_COMPLETION here, before complete() is called.
        emulator.setCurrentState(PhotinusEmulator.State.AWAITING_COMPLETION);
        emulator.complete();
        await(emulator, PhotinusEmulator.State.COMPLETED);
        assertEquals(3, emulator.getFrameNums());
        assertNotNull(emulator.getVideoBytes());
        // onFilesReady may come after COMPLETED is reached, so the events are polled on their own.
        for (int i = 0; i < 500 && events.stream().noneMatch(e -> e.startsWith("ready")); i++) {
            Thread.sleep(10);
        }
        String ready = events.stream().filter(e -> e.startsWith("ready")).findFirst().orElseThrow();
        assertTrue(ready, ready.startsWith("ready file:"));
        // The event is "ready " followed by the URI, so dropping the first 6 characters leaves the
        // URI.
        File file = new File(Uri.parse(ready.substring(6)).getPath());
        // The video must be written into a zoloz folder under the app's files directory.
        assertTrue(file.getParentFile().equals(new File(app.getFilesDir(), "zoloz")));
        // The start, lock, accepted-frame and end callbacks must all have fired.
        assertTrue(events.containsAll(List.of("start", "lock", "frame true", "end")));
    }

    /** A session begun and completed before any frame came. */
    private PhotinusEmulator completedWithoutFrames() {
        PhotinusEmulator emulator = emulator();
        emulator.initialize(app, WIDTH, HEIGHT, new VideoConfig());
        emulator.begin();
        emulator.setCurrentState(PhotinusEmulator.State.AWAITING_COMPLETION);
        emulator.complete();
        return emulator;
    }

    @Test
    public void completingWithoutFramesEndsThroughTheTimeout() throws Exception {
        PhotinusEmulator emulator = completedWithoutFrames();
        // With no frames, the encoder reports an "empty" error while the session stays
        // IN_COMPLETION.
        for (int i = 0; i < 500 && !events.contains("error empty"); i++) {
            Thread.sleep(10);
        }
        assertEquals(PhotinusEmulator.State.IN_COMPLETION, emulator.getCurrentState());
        // Advancing the main looper by 3 seconds fires the pending timeout, which moves the
        // session to AT_FAULT and reports files ready with a null URI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PhotinusEmulator.State.AT_FAULT, emulator.getCurrentState());
        assertTrue(events.contains("ready null"));
        assertNull(emulator.getVideoBytes());
    }

    @Test
    public void aDiscardedSessionsTimeoutLeavesTheNextSessionAlone() throws Exception {
        PhotinusEmulator emulator = completedWithoutFrames();
        // The first session's timeout is still pending on the main looper when the emulator is
        // discarded and initialized again.
        emulator.discard();
        assertTrue(emulator.initialize(app, WIDTH, HEIGHT, new VideoConfig()));
        // Running the main looper past the old timeout must leave the new session READY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(PhotinusEmulator.State.READY, emulator.getCurrentState());
    }
}
