/*
 * Robolectric tests of the video agreement screen, ZFaceGroupActivity, started through the bio
 * service manager with a config that turns on willing verification after one blink action.
 * AgreementDevice supplies encoders, a speech engine and a microphone, and a MockWebServer on port
 * 8766 answers as the speech recognition service over a WebSocket. Tests feed camera frames
 * straight to the screen's face presenter. Between frames they sleep and advance the main looper,
 * because the work runs both on background threads and on the main looper.
 */
package com.alipay.zoloz.videoverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.videoverify.videobox.PlaybackRecordService;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.ui.GarfieldDialog;
import com.calsalia.sme.idv.uat.R;

import hienvt.StringDecoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class VideoAgreementScreenTest {
    /**
     * The cfg carries the recognition token, turns willing verification on and asks for a single
     * BLINK liveness action at index 0.
     */
    private static final String CFG = "{\"coll\":{\"nlsToken\":\"token\",\"enableWillingVerify\":true,"
            + "\"livenessActions\":[{\"name\":\"BLINK\",\"index\":0}]}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer speechService = new MockWebServer();
    private final List<BioResponse> responses = new CopyOnWriteArrayList<>();
    /**
     * volatile, because the WebSocket listener reads it on the server's thread while the test
     * thread changes it.
     */
    private volatile boolean answering = true;

    @Before
    public void setUp() throws Exception {
        AgreementDevice.install();
        // The server listens on a fixed port, so start fails if that port is already taken.
        speechService.start(8766);
        // The recognition service answers each recognition with the keyword, when it answers.
        speechService.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket socket, String text) {
                        // Each client message is JSON, and the name in its header picks the reply.
                        String name = JSON.parseObject(text).getJSONObject("header").getString("name");
                        if (StringDecoder.decode(29182).equals(name)) {
                            socket.send("{\"header\":{\"name\":\"" + StringDecoder.decode(29178) + "\"}}");
                            if (answering) {
                                socket.send("{\"header\":{\"name\":\"" + StringDecoder.decode(29179)
                                        + "\"},\"payload\":{\"result\":\"I agree\",\"index\":1,\"words\":[]}}");
                            }
                        } else if (StringDecoder.decode(29187).equals(name)) {
                            // The other request name gets a single reply of its own.
                            socket.send("{\"header\":{\"name\":\"" + StringDecoder.decode(29176) + "\"}}");
                        }
                    }
                });
            }
        });
    }

    /**
     * Every screen that start() builds is kept here; a test that ends a screen itself removes it
     * first.
     */
    private final List<ActivityController<ZFaceGroupActivity>> screens = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // A screen left running would wake up on a later test's clock.
        try {
            for (ActivityController<ZFaceGroupActivity> screen : screens) {
                // Pause, stop and destroy follow the lifecycle order.
                screen.pause().stop().destroy();
            }
        } finally {
            // In finally, so the port is freed even when shutting down a screen throws.
            speechService.shutdown();
        }
        AgreementDevice.reset();
    }

    private ZFaceGroupActivity start(String... granted) {
        // The camera is always granted; other permissions only when the caller passes them, so
        // start() with none leaves the record permission missing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(granted);
        BioAppDescription description = new BioAppDescription();
        // Bio type 100 with action 1994 is the pair the manager maps to ZFaceGroupActivity, as
        // BioServiceManagerTest checks.
        description.setBioType(100);
        description.setBioAction(1994);
        description.setCfg(CFG);
        // Each response of the pass is appended to responses.
        BioServiceManager.createInstance(app).startBioActivity(description, responses::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start, post-create, resume and visible, so the screen is fully up
        // before frames come.
        ActivityController<ZFaceGroupActivity> screen = Robolectric.buildActivity(ZFaceGroupActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The user grants the microphone to the screen, its recorder and recognizer, under their names. */
    private ZFaceGroupActivity startAllowed() {
        return start(StringDecoder.decode(20278), StringDecoder.decode(31153), StringDecoder.decode(29190));
    }

    private static void frame(ZFaceGroupActivity screen, long seed) {
        // 64x48 YUV420 is 4608 bytes; random bytes are taken as a face, as in the face service's
        // own tests.
        byte[] pixels = new byte[64 * 48 * 3 / 2];
        new Random(seed).nextBytes(pixels);
        // Calls the presenter directly, as the camera callback would, so no camera is involved.
        screen.mZFacePresenter.onPreviewFrame(new CameraData(ByteBuffer.wrap(pixels), 64, 48, 0, null, 0, 0, 64, 48));
    }

    /**
     * Kept across frames so a test can read the spoken text list afterwards.
     */
    private TextToSpeech speech;

    /**
     * Frames as the camera gives them, a face in each, until done; the speech engine is ready once
     * the agreement has begun, after the liveness action.
     */
    private void frames(ZFaceGroupActivity screen, BooleanSupplier done) throws InterruptedException {
        // At most 399 frames, each followed by 30 ms of real time and 200 ms of looper time.
        for (int i = 1; i < 400 && !done.getAsBoolean(); i++) {
            frame(screen, i);
            // The engine is created only once the agreement begins, so it is caught here and its
            // init listener is called with 0, TextToSpeech.SUCCESS.
            if (speech == null && ShadowTextToSpeech.getLastTextToSpeechInstance() != null) {
                speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
                shadowOf(speech).getOnInitListener().onInit(0);
            }
            // The real sleep lets background threads work; advancing the looper 200 ms then runs
            // posted main-thread work and due timers.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void theAgreementSpeaksItsPromptHearsTheKeywordAndFinishesThePass() throws Exception {
        ZFaceGroupActivity screen = startAllowed();
        // Frames are fed until the screen finishes itself.
        frames(screen, screen::isFinishing);
        assertEquals(app.getString(R.string.zface_willing_prompt),
                ((TextView) screen.findViewById(R.id.tv_willing_speech)).getText().toString());
        assertTrue(screen.isFinishing());
        assertTrue(responses.get(0).isSuccess());
        // The first response must be a success with subCode OK.
        assertEquals("OK", responses.get(0).subCode);
    }

    @Test
    public void aFaceLostWhileTheQuestionIsAskedGoesBackToTheFaceAndThenAsksAgain() throws Exception {
        // The service hears the user but never sends the keyword result, so the screen stays at
        // the question.
        answering = false;
        ZFaceGroupActivity screen = startAllowed();
        // Frames are fed until the presenter reports the question in progress.
        frames(screen, () -> screen.mVideoVerifiPresenter.isInWillingVerifyCationProgress(false));
        // The face leaves: a frame of a flat picture.
        screen.mZFacePresenter.onPreviewFrame(new CameraData(ByteBuffer.wrap(new byte[64 * 48 * 3 / 2]),
                64, 48, 0, null, 0, 0, 64, 48));
        // Waits up to about one second of real time for the lost face to end the question.
        for (int i = 0; i < 100 && screen.mVideoVerifiPresenter.isInWillingVerifyCationProgress(false); i++) {
            Thread.sleep(10);
        }
        // Back to checking the face: the screen starts the pass over.
        shadowOf(Looper.getMainLooper()).idle();
        // From now on the service answers, so the second asking can complete the pass.
        answering = true;
        frames(screen, screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertTrue(responses.get(0).isSuccess());
        // The pass started over, then the question was asked again.
        String records = new String(Files.readAllBytes(new File(app.getFilesDir(), "monitor/zface.log").toPath()));
        assertTrue(records.contains("\"retry\""));
        String prompt = app.getString(R.string.zface_willing_prompt);
        // The prompt is spoken exactly twice, once per asking.
        assertEquals(2, shadowOf(speech).getSpokenTextList().stream().filter(prompt::equals).count());
    }

    @Test
    public void aBackPressWhileListeningQuitsAndNothingFailsAfter() throws Exception {
        answering = false;
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on another thread does not fail a test by itself, so every one is collected
        // and checked at the end.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            ZFaceGroupActivity screen = startAllowed();
            // Frames are fed until the recognizer has made at least one request to the service.
            frames(screen, () -> speechService.getRequestCount() > 0);
            // The recognizer listens; the user leaves, and the screen goes away.
            screen.onBackPressed();
            // The back press reports result 301 with USER_QUITE as its subCode.
            assertEquals(301, responses.get(0).getResult());
            assertEquals(CodeConstants.USER_QUITE, responses.get(0).subCode);
            // Removed from the list so tearDown does not destroy this screen a second time.
            ActivityController<ZFaceGroupActivity> controller = screens.remove(0);
            controller.pause().stop().destroy();
            // The service goes away while the recognizer may still be connected; the real sleep
            // and 5 seconds of looper time give late callbacks the chance to throw.
            speechService.shutdown();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        } finally {
            // The previous default handler is restored even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // No thread may have thrown after the screen went away.
        assertEquals(List.of(), failures);
    }


    @Test
    public void theScreenCaptureConsentRefusedQuitsAndGrantedStartsTheService() {
        ZFaceGroupActivity refused = startAllowed();
        // Request code 8888 with result 0, RESULT_CANCELED, is the refused screen-capture consent.
        refused.mVideoVerifyView.onActivityResult(8888, 0, null);
        assertEquals(301, responses.get(0).getResult());
        assertEquals(CodeConstants.USER_QUITE, responses.get(0).subCode);

        ZFaceGroupActivity granted = startAllowed();
        // The service is built by Robolectric and its binder registered, so binding to
        // PlaybackRecordService connects once consent is given.
        PlaybackRecordService service = Robolectric.buildService(PlaybackRecordService.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackRecordService.class), service.onBind(new Intent()));
        // Result -1 is RESULT_OK, delivered with an intent.
        granted.mVideoVerifyView.onActivityResult(8888, -1, new Intent());
        // Runs the posted start and bind on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackRecordService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(granted.mVideoVerifyView.hasPlaybackServiceStarted());
    }

    @Test
    public void aMissingRecordPermissionIsAskedForAndARefusalShowsItsAlert() {
        // No extra permissions are passed, so only the camera is granted.
        ZFaceGroupActivity screen = start();
        // No dialog is shown before the refusal.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Every requested permission is answered as denied.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        // The refusal shows a GarfieldDialog, and it is on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GarfieldDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
