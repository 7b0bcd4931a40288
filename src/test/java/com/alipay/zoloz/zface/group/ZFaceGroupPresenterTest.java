/*
 * Drives ZFaceGroupPresenter with random 32 by 24 frames and a recording ZFaceCallback, checking a
 * full pass through collection and upload, a retry, and colour events. start() stores an app
 * description whose configuration holds only the liveness actions, then builds a presenter from
 * the returned token. pass() feeds three frames and waits up to 30 seconds on the uploaded latch,
 * which onUploadSuccess counts down. The latch is volatile and is replaced before a second pass
 * because the callback runs on another thread.
 */
package com.alipay.zoloz.zface.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.video.PhotinusEmulator;
import com.alipay.zoloz.zface.action.ZFacePhotinusActionPresenter;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.group.task.CollectPhotinusTask;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZFaceGroupPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> shown = new CopyOnWriteArrayList<>();
    private final List<UploadData> uploads = new CopyOnWriteArrayList<>();
    private volatile CountDownLatch uploaded = new CountDownLatch(1);

    /** The face screen: keeps what it is asked to show. */
    private final ZFaceCallback screen = new ZFaceCallback() {
        public void onPreviewFrame(PreviewData previewData) {
        }

        public void onFrameStateUpdate(FrameStateData frameStateData) {
        }

        public void onFrameQualify(android.graphics.Bitmap bitmap, com.alipay.zoloz.toyger.face.ToygerFaceAttr attr) {
        }

        public void onEvent(int event, Map<String, Object> data) {
            shown.add("event " + event);
        }

        public void onFrameComplete(boolean success) {
            shown.add("complete");
        }

        public void onUploadSuccess(UploadData uploadData) {
            uploads.add(uploadData);
            uploaded.countDown();
        }

        public void changePageColor(String color) {
            shown.add("color " + color);
        }

        public void releaseCameraView() {
        }

        public void switchToCamera1(boolean restart) {
        }
    };

    private ZFaceGroupPresenter start(String actions) {
        BioServiceManager manager = BioServiceManager.createInstance(app);
        BioAppDescription description = new BioAppDescription();
        description.setCfg("{\"coll\":{\"livenessActions\":" + actions + "}}");
        // putBioAppDescription returns the token the presenter is built with.
        String token = manager.getBioService(BioAppManager.class).putBioAppDescription(description);
        return new ZFaceGroupPresenter(screen, token, new CameraSurfaceView(app));
    }

    private static CameraData frame(long seed) {
        // Seeded random pixels give frames that repeat from run to run but differ from seed to
        // seed.
        byte[] pixels = new byte[32 * 24];
        new Random(seed).nextBytes(pixels);
        return new CameraData(ByteBuffer.wrap(pixels), 32, 24, 0, null, 0, 0, 32, 24);
    }

    private void pass(ZFaceGroupPresenter presenter) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            presenter.onPreviewFrame(frame(i));
        }
        assertTrue(uploaded.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void aFinishedPassIsCollectedSealedAndUploaded() throws Exception {
        ZFaceGroupPresenter presenter = start("[{\"name\":\"BLINK\",\"index\":0}]");
        // A single BLINK action still gives five collect tasks.
        assertEquals(5, presenter.collectTasks.size());
        pass(presenter);
        // These events arrive in this order before completion, with no colour change for a BLINK
        // pass.
        assertEquals(List.of("event -10", "event -14", "event -11", "complete"), shown);
        // The device info and risk elements were collected for the blob.
        assertEquals(2, presenter.otherBlobElem.size());
        assertEquals("3 pieces received", uploads.get(0).getBioUploadResult().subMsg);
        assertTrue(uploads.get(0).getOriginalData().contains("livenessActions"));
    }

    @Test
    public void aRetryStartsANewPassWithFreshLatches() throws Exception {
        ZFaceGroupPresenter presenter = start("[{\"name\":\"BLINK\",\"index\":0}]");
        pass(presenter);
        // After a pass, both latches are fully counted down.
        assertEquals(0, presenter.countDownLatch.getCount());
        assertEquals(0, presenter.ndkCameraCountDownLatch.getCount());
        // retry rebuilds the latches, with one count per collect task and one for the camera, and
        // empties the blob elements.
        presenter.retry(1);
        assertEquals(presenter.collectTasks.size(), presenter.countDownLatch.getCount());
        assertEquals(1, presenter.ndkCameraCountDownLatch.getCount());
        assertTrue(presenter.otherBlobElem.isEmpty());
        // Replaced before the second pass because the first latch is already at zero.
        uploaded = new CountDownLatch(1);
        pass(presenter);
        // Each pass gave one upload, two in all.
        assertEquals(2, uploads.size());
    }

    @Test
    public void colourEventsColourThePageAndSaveFramesAndResetsClearThem() throws Exception {
        ZFaceGroupPresenter presenter = start("[{\"name\":\"PHOTINUS\",\"index\":0}]");
        List<String> sampled = new CopyOnWriteArrayList<>();
        // The delegate records each frame it gets by width instead of processing it, and forwards
        // record calls to the presenter.
        ZFacePhotinusActionPresenter photinus = new ZFacePhotinusActionPresenter(screen, new ZGroupPresenterDelegate() {
            public void record(String key, HashMap<String, String> map) {
                presenter.record(key, map);
            }

            public void commonProcessImage(CameraData data, TGFrame frame) {
                sampled.add(String.valueOf(frame.width));
            }
        });
        presenter.setCurrentActionPresenter(photinus);
        presenter.onPreviewFrame(frame(1));
        // Event -15 carrying a colour under key 26081 makes the screen change the page colour.
        presenter.handleEvent(-15, new HashMap<>(Map.of("26081", "#FF0000")));
        assertEquals("color #FF0000", shown.get(shown.size() - 1));
        // As the screen does once the page shows the colour.
        presenter.trySaveFrameToPhotinus("#FF0000");
        // The emulator is private to the task, so reflection reads its frame count.
        Field emulator = CollectPhotinusTask.class.getDeclaredField("mPhotinusEmulator");
        emulator.setAccessible(true);
        assertEquals(1, ((PhotinusEmulator) emulator.get(presenter.collectPhotinusTask)).getFrameNums());

        // Of the four frames fed so far, two reach the delegate.
        for (int i = 2; i <= 4; i++) {
            presenter.onPreviewFrame(frame(i));
        }
        assertEquals(2, sampled.size());
        // After event -16, the next frame is sampled as well.
        presenter.handleEvent(-16, new HashMap<>());
        presenter.onPreviewFrame(frame(5));
        assertEquals(3, sampled.size());
        // Event -11 resets the page colour, which the screen receives as null.
        presenter.handleEvent(-11, new HashMap<>());
        assertEquals("color null", shown.get(shown.size() - 1));
    }
}
