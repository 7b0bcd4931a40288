/*
 * Drives a ZVideoVerifiPresenter under Robolectric against a MockWebServer that speaks the
 * recognition service's websocket messages. The view's callbacks are recorded in `shown`, and the
 * face presenter's finish is recorded in `finished` as the count of extra blobs it holds at that
 * moment. setUp installs AgreementDevice, grants two permissions and starts the server; start()
 * registers a config, builds the presenters and feeds frames and a TTS init so the step begins.
 * Each test queues one websocket response per recognition attempt, in the order the presenter will
 * connect. await() then advances the main looper until an outcome appears, and tearDown releases
 * every started presenter before shutting the server down and resetting AgreementDevice.
 */
package com.alipay.zoloz.videoverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.face.ToygerFaceInfo;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;

import hienvt.StringDecoder;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ZVideoVerifiPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer speechService = new MockWebServer();
    /**
     * A copy-on-write list so the test thread can read it while callbacks append; tests compare it
     * as an ordered list.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    /**
     * Each entry is otherBlobElem.size() when innerHandleFinished ran; an empty list means the
     * step never finished the face flow.
     */
    private final List<Integer> finished = new CopyOnWriteArrayList<>();

    /** The face screen's part of the step: what it is asked to show. */
    private final ZVideoVerifiPresenter.IZVideoVerifyView view = new ZVideoVerifiPresenter.IZVideoVerifyView() {
        public void hideWillingVerifyView() {
            shown.add("hide");
        }

        public void hintNoVoice() {
            shown.add("no voice");
        }

        public void hintSpeech() {
            shown.add("speech");
        }

        // Records nothing, so no expected list in the tests contains a waiting hint.
        public void hintWaitingAgreement() {
        }

        public void hintWrongAnswer() {
            shown.add("wrong");
        }

        public void onAgree() {
            shown.add("agree");
        }

        public void onError(Exception exception) {
            shown.add("error");
        }

        // Speech text updates are ignored; tests only check which hints and outcomes were shown.
        public void onUpdateSpeech(Spannable spannable) {
        }

        public void onWillingVerificationFailed() {
            shown.add("failed");
        }

        public void onWillingVerificationSuccess() {
            shown.add("success");
        }

        public void resetUI() {
            shown.add("reset");
        }

        public void showWillingVerifyView() {
        }

        public void updateAnswer(String str) {
        }
    };

    /**
     * Every method is a no-op: the tests judge the flow by the view and by innerHandleFinished,
     * not by these face-screen callbacks.
     */
    private final ZFaceCallback faceScreen = new ZFaceCallback() {
        public void onPreviewFrame(PreviewData previewData) {
        }

        public void onFrameStateUpdate(FrameStateData frameStateData) {
        }

        public void onFrameQualify(android.graphics.Bitmap bitmap, com.alipay.zoloz.toyger.face.ToygerFaceAttr attr) {
        }

        public void onEvent(int event, Map<String, Object> data) {
        }

        public void onFrameComplete(boolean success) {
        }

        public void onUploadSuccess(UploadData uploadData) {
        }

        public void changePageColor(String color) {
        }

        public void releaseCameraView() {
        }

        public void switchToCamera1(boolean restart) {
        }
    };

    @Before
    public void setUp() throws Exception {
        AgreementDevice.install();
        // The user grants the microphone to the recorder and the recognizer, under their names.
        shadowOf(app).grantPermissions(StringDecoder.decode(31153), StringDecoder.decode(29190));
        // A fixed port rather than a random one; each enqueued response is served to the next
        // websocket connection on it, in order.
        speechService.start(8766);
    }

    /**
     * Every presenter start() built, so tearDown can release it; a test that releases one itself
     * removes it first so it is not released twice.
     */
    private final List<ZVideoVerifiPresenter> started = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // A step left running would wake up on a later test's clock.
        try {
            for (ZVideoVerifiPresenter presenter : started) {
                presenter.release();
            }
        } finally {
            // In a finally block so the server is shut down even when a release throws.
            speechService.shutdown();
        }
        AgreementDevice.reset();
    }

    /**
     * Builds one service message: the header name is decoded from the number and status_text is
     * fixed, and the payload key is added only when given, so event(n, null) is just
     * {"header":{…}}.
     */
    private static String event(int name, String payload) {
        return "{\"header\":{\"name\":\"" + StringDecoder.decode(name) + "\",\"status_text\":\"unavailable\"}"
                + (payload == null ? "" : ",\"payload\":" + payload) + "}";
    }

    /** One recognition on the service at the app's setting: started, then the given events. */
    private void answer(String... events) {
        // Each call queues one connection, so three calls serve the first, second and third
        // recognition attempts in that order.
        speechService.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                // Only text commands are handled here; binary audio frames reach the default no-op
                // handler.
                String name = JSON.parseObject(text).getJSONObject("header").getString("name");
                // To this first command the service answers with one fixed event and then the
                // test's events; to the second command it answers with a single event.
                if (StringDecoder.decode(29182).equals(name)) {
                    socket.send(event(29178, null));
                    for (String event : events) {
                        socket.send(event);
                    }
                } else if (StringDecoder.decode(29187).equals(name)) {
                    socket.send(event(29176, null));
                }
            }
        }));
    }

    /**
     * A result event carrying the text, with index 1 and an empty words list.
     */
    private static String said(String text) {
        return event(29179, "{\"result\":\"" + text + "\",\"index\":1,\"words\":[]}");
    }

    private ZVideoVerifiPresenter start() {
        BioServiceManager manager = BioServiceManager.createInstance(app);
        BioAppDescription description = new BioAppDescription();
        // The config turns willing verification on and supplies the token that the speech service
        // is given.
        description.setCfg("{\"coll\":{\"nlsToken\":\"token\",\"enableWillingVerify\":true}}");
        // The returned token is what ZFacePresenter is built with, tying it to this description.
        String token = manager.getBioService(BioAppManager.class).putBioAppDescription(description);
        // innerHandleFinished is overridden to record the blob count and return true without
        // running the real finish.
        ZFacePresenter face = new ZFacePresenter(faceScreen, token, null) {
            @Override
            public boolean innerHandleFinished(List<ToygerFaceInfo> faceInfos, Map<String, Object> extInfo) {
                finished.add(otherBlobElem.size());
                return true;
            }
        };
        // Snapshots the existing loopers so that the one created by the presenter's constructor
        // can be told apart.
        List<Looper> before = List.copyOf(ShadowLooper.getAllLoopers());
        ZVideoVerifiPresenter presenter = new ZVideoVerifiPresenter(app, view, face);
        if (machineBehind) {
            // A loaded device: the agreement machine's thread takes its messages only after the frames below.
            machine = ShadowLooper.getAllLoopers().stream().filter(looper -> !before.contains(looper)
                    && StringDecoder.decode(5728).equals(looper.getThread().getName())).findFirst().get();
            // Pausing makes the machine's messages queue up behind the frames sent below.
            shadowOf(machine).pause();
        }
        started.add(presenter);
        // One frame before the TTS engine reports ready, one after; onInit(0) is
        // TextToSpeech.SUCCESS.
        presenter.onPreviewFrame(preview());
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(0);
        presenter.onPreviewFrame(preview());
        // A null bitmap and an empty face attribute stand for a qualifying frame.
        presenter.onHighQualityFrame(null, new ToygerFaceAttr());
        // Kept so tests can read otherBlobElem after the flow finishes.
        this.face = face;
        return presenter;
    }

    private ZFacePresenter face;
    private boolean machineBehind;
    private Looper machine;

    private static PreviewData preview() {
        PreviewData preview = new PreviewData();
        // A zeroed buffer the size of a 4:2:0 frame: 64 × 48 × 3 / 2 = 4608 bytes.
        preview.rgbData = ByteBuffer.wrap(new byte[64 * 48 * 3 / 2]);
        preview.mPreviewWidth = 64;
        preview.mPreviewHeight = 48;
        return preview;
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 20 ms of sleep plus 20 ms of looper time, about 30 s; the failure
        // message shows what was shown and how many connections the server saw.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // The speech and recognizer timers run on the host's clock, which moves slower than
            // the service's answers come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(shown + " " + speechService.getRequestCount(), condition.getAsBoolean());
    }

    @Test
    public void theMicrophonesKeywordFinishesTheStepWithTheRecordingAndRecords() throws Exception {
        // The service hears the keyword once the microphone's audio reaches it.
        speechService.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private boolean heard;

            @Override
            public void onMessage(WebSocket socket, String text) {
                if (StringDecoder.decode(29182).equals(JSON.parseObject(text).getJSONObject("header").getString("name"))) {
                    socket.send(event(29178, null));
                }
            }

            @Override
            public void onMessage(WebSocket socket, ByteString audio) {
                // Replies once, to the first non-empty chunk whose first byte is non-zero, so
                // zeroed buffers never trigger the result.
                if (!heard && audio.size() > 0 && audio.getByte(0) != 0) {
                    heard = true;
                    socket.send(said("I agree"));
                }
            }
        }));
        ZVideoVerifiPresenter presenter = start();
        // The speech engine's audio, as it speaks the prompt, goes into the recording beside the
        // microphone's.
        UtteranceProgressListener speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener();
        // Five 640-byte chunks of speech audio, 40 ms apart, each followed by a frame so the step
        // keeps receiving input.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(40);
            speech.onAudioAvailable("speech", new byte[640]);
            presenter.onPreviewFrame(preview());
        }
        await(() -> !finished.isEmpty());
        assertEquals(List.of("speech", "agree", "success"), shown);
        // Two blobs: the recording at index 0 and the records at index 1.
        assertEquals(Integer.valueOf(2), finished.get(0));
        assertTrue(face.otherBlobElem.get(0).content.length > 0);
        BlobElem records = face.otherBlobElem.get(1);
        assertEquals(StringDecoder.decode(2976), records.subType);
        // The records blob carries the recognized text.
        assertTrue(new String(records.content).contains("I agree"));
    }

    @Test
    public void wrongAnswersAndSilenceAreRetriedUpToTheLimit() throws Exception {
        // Three attempts: two wrong answers, then one with no result, which is reported as no
        // voice.
        answer(said("no thanks"));
        answer(said("maybe"));
        answer();
        ZVideoVerifiPresenter presenter = start();
        await(() -> shown.contains("failed"));
        // Each failed attempt gives its own hint, and after the third the step fails instead of
        // retrying again.
        assertEquals(List.of("speech", "wrong", "wrong", "no voice", "failed"), shown);
        // A failed step never reaches the face presenter's finish.
        assertTrue(finished.isEmpty());
        assertTrue(presenter.isStoped());
    }

    @Test
    public void framesThatComeBeforeTheMachineTakesItsMessagesStartTheStepOnce() throws Exception {
        // Must be set before start(), which reads it while building the presenter.
        machineBehind = true;
        answer(said("I agree"));
        start();
        // The queued machine messages run only now, after all of start()'s frames have arrived.
        shadowOf(machine).unPause();
        await(() -> !finished.isEmpty());
        // A single "speech" entry shows the step began once despite the frames queued before the
        // machine ran.
        assertEquals(List.of("speech", "agree", "success"), shown);
    }

    @Test
    public void aLostFaceGoesBackToCheckingAndAServiceErrorReachesTheAlert() throws Exception {
        // No result event, so the recognizer keeps listening until the face is lost.
        answer();
        ZVideoVerifiPresenter lost = start();
        // The face is lost while the recognizer listens.
        await(() -> speechService.getRequestCount() == 1 && lost.isInWillingVerifyCationProgress(false));
        FrameStateData noFace = new FrameStateData();
        // A frame state whose attribute is empty is taken as no face here.
        noFace.attr = new ToygerFaceAttr();
        lost.onFrameStateUpdate(noFace);
        await(() -> shown.contains("reset"));
        assertTrue(lost.isInWillingVerifyCationProgress(true));
        assertTrue(!lost.isInWillingVerifyCationProgress(false));
        // The first step ends before the second begins, so its late speech can't reach the service.
        started.remove(lost);
        lost.release();

        shown.clear();
        // The second step's service answers with an error event, which the view receives through
        // onError.
        answer(event(29180, null));
        start();
        await(() -> shown.contains("error"));
    }
}
