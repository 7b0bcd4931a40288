package com.drabelio.android.phone.zdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadItem;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.config.ConfigCenter;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.ICameraInterface;
import com.alipay.zoloz.hardware.camera.impl.AbsCamera1Impl;
import com.alipay.zoloz.hardware.camera.impl.Camera1Impl;
import com.calsalia.sme.idv.uat.R;
import com.drabelio.android.phone.zdoc.activities.FalconCardNativeActivityNew;
import com.drabelio.android.phone.zdoc.bean.ZdocScanMetaInfo;
import com.drabelio.android.phone.zdoc.fragment.ZdocAlgorithmFragment;
import com.drabelio.android.phone.zdoc.module.DocModule;
import com.drabelio.android.phone.zdoc.module.DocRemoteConfig;
import com.drabelio.android.phone.zdoc.scan.ZdocResources;
import com.drabelio.android.phone.zdoc.service.ZdocRecordService;
import com.drabelio.android.phone.zdoc.task.CollectCameraFrameTask;

import verification.VerificationServer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ZdocScanTest {
    private static final String SWEEP = "{\"modules\":[{\"coll\":{\"collCameraParam\":true,"
            + "\"cameraParamsTypeAndroid\":\"exposure-compensation=2\",\"falconCollectTime\":100}}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<BioResponse> responses = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    private FalconCardNativeActivityNew start(String cfg) {
        BioServiceManager manager = BioServiceManager.createInstance(app);
        BioAppDescription description = new BioAppDescription();
        description.setBioType(110);
        description.setBioAction(0);
        description.setCfg(cfg);
        manager.startBioActivity(description, responses::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FalconCardNativeActivityNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FalconCardNativeActivityNew.class, intent).setup().get();
    }

    private static ZdocAlgorithmFragment fragment(FalconCardNativeActivityNew screen) {
        return (ZdocAlgorithmFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void theMetaInfoRegistersTheScanScreenWhichShowsItsPreviewAndHint() throws Exception {
        FalconCardNativeActivityNew screen = start(SWEEP);
        assertNotNull(BioServiceManager.getCurrentInstance().getBioService(ZdocRecordService.class));
        android.view.ViewGroup page = (android.view.ViewGroup) fragment(screen).getView();
        assertTrue(page.getChildAt(0) instanceof com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView);
        assertEquals(app.getString(R.string.zdoc_auto_scanning),
                ((android.widget.TextView) page.getChildAt(1)).getText().toString());
        List<Integer> indices = new ArrayList<>();
        for (ZLZModule module : new ZdocScanMetaInfo().getModules(app)) {
            indices.add(module.getIndex());
        }
        assertEquals(List.of(6, 9, 44), indices);
    }

    @Test
    public void resourcesComeFromTheAppOrFallBack() throws Exception {
        BioServiceManager.createInstance(app);
        assertEquals(app.getColor(R.color.zdoc_scan_submit_bg), ZdocResources.color.zdoc_scan_submit_bg());
        assertNotNull(ZdocResources.drawable.ic_zdoc_chip());
        assertEquals(app.getString(R.string.zdoc_msg_blur), ZdocResources.string.zdoc_msg_blur());

        Field current = BioServiceManager.class.getDeclaredField("currentInstance");
        current.setAccessible(true);
        Field context = ConfigCenter.class.getDeclaredField("applicationContext");
        context.setAccessible(true);
        Object manager = current.get(null);
        current.set(null, null);
        context.set(ConfigCenter.getInstance(), null);
        try {
            assertEquals(-1, ZdocResources.color.zdoc_scan_submit_text_color());
            assertNull(ZdocResources.drawable.ic_zdoc_face());
            assertEquals("7126", ZdocResources.string.scan_hint_btn_got());
        } finally {
            current.set(null, manager);
            ConfigCenter.getInstance().setApplicationContext(app);
        }
    }

    /** The sweep's host: a started camera, the config's page, and the frames it is asked to save. */
    static class SweepHost extends ZdocAlgorithmFragment {
        final Camera1Impl camera;
        final DocRemoteConfig config;
        final List<String> saved = new CopyOnWriteArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);

        SweepHost(Camera1Impl camera, DocRemoteConfig config) {
            this.camera = camera;
            this.config = config;
        }

        @Override
        public ICameraInterface getCameraInterface() {
            return camera;
        }

        @Override
        public DocRemoteConfig getRemoteConfig() {
            return config;
        }

        @Override
        public CountDownLatch getCountDownLatch() {
            return latch;
        }

        @Override
        public void saveCameraFrame(String cameraType, float weight) {
            saved.add(camera.getCamera().getParameters().get("exposure-compensation"));
        }
    }

    @Test
    public void theSweepAppliesEachGroupSavesAFrameResetsAndReleases() throws Exception {
        BioServiceManager.createInstance(app);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera1Impl camera = new Camera1Impl(app);
        DeviceSetting setting = new DeviceSetting();
        setting.setDisplayAuto(false);
        camera.initCamera(setting);
        camera.openCamera(setting);
        camera.startCamera();
        String before = camera.getCamera().getParameters().get("exposure-compensation");
        DocRemoteConfig config = com.alibaba.fastjson.JSON.parseObject(SWEEP, DocRemoteConfig.class);
        SweepHost host = new SweepHost(camera, config);

        new CollectCameraFrameTask().collect(host);
        assertEquals("2", camera.getCamera().getParameters().get("exposure-compensation"));
        assertTrue(host.latch.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("2"), host.saved);
        assertEquals(before, camera.getCamera().getParameters().get("exposure-compensation"));
    }

    /** A frame as the camera delivers it, then the wait for the caller's answer. */
    private void scan(FalconCardNativeActivityNew screen) throws InterruptedException {
        byte[] pixels = new byte[32 * 24 * 3 / 2];
        fragment(screen).onPreviewFrame(new CameraData(ByteBuffer.wrap(pixels), 32, 24, 0, null, 0, 0, 32, 24));
        for (int i = 0; i < 100 && responses.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aScansFramesAreUploadedAndTheCallerHearsTheAnswer() throws Exception {
        FalconCardNativeActivityNew screen = start(SWEEP);
        scan(screen);
        assertEquals(1000, responses.get(0).getResult());
        assertEquals("OK", responses.get(0).subCode);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPageWithoutCollectionSettingsSkipsTheSweepAndStillAnswersTheCaller() throws Exception {
        scan(start("{\"modules\":[{}]}"));
        assertEquals(1, responses.size());
    }

    @Test
    public void aBackPressEndsTheVerificationForTheCallerOnce() {
        FalconCardNativeActivityNew screen = start(SWEEP);
        screen.onBackPressed();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(1, responses.size());
        assertEquals(301, responses.get(0).getResult());
        assertEquals(CodeConstants.USER_QUITE, responses.get(0).subCode);
    }

    /** The verification server, counting what it is sent. */
    public static class CountingServer extends VerificationServer {
        static final AtomicInteger UPLOADS = new AtomicInteger();

        @Override
        public void upload(BioUploadItem item) {
            UPLOADS.incrementAndGet();
            super.upload(item);
        }
    }

    @Test
    public void aCollectionWhoseScreenIsGoneUploadsNothingAndThrowsNothing() throws Exception {
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        Thread cameraThread;
        try {
            BioServiceManager.createInstance(app);
            BioAppDescription description = new BioAppDescription();
            description.setBioType(110);
            description.setCfg(SWEEP);
            BioServiceManager.getCurrentInstance().startBioActivity(description, responses::add);
            BioServiceManager.getCurrentInstance().putBioService(BioUploadService.class.getName(), CountingServer.class);
            ActivityController<FalconCardNativeActivityNew> screen = Robolectric.buildActivity(
                    FalconCardNativeActivityNew.class, shadowOf(app).getNextStartedActivity()).setup();
            fragment(screen.get()).onPreviewFrame(new CameraData(ByteBuffer.wrap(new byte[32 * 24 * 3 / 2]),
                    32, 24, 0, null, 0, 0, 32, 24));
            Field worker = AbsCamera1Impl.class.getDeclaredField("mWorkHandlerThread");
            worker.setAccessible(true);
            cameraThread = (Thread) worker.get(fragment(screen.get()).getCameraInterface());
            // The user leaves during the collection.
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
            // The sweep's one group is saved and finished within two of its 800 ms intervals.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(List.of(), failures);
        cameraThread.join(1000);
        assertFalse(cameraThread.isAlive());
        assertEquals(0, CountingServer.UPLOADS.get());
        assertEquals(1, responses.size());
    }
}
