/*
 * Tests the speech side of verification: text-to-speech prompts through TTSPlayer, the REST speech
 * fallback, and agreement recognition through WillingRecognizer on Robolectric's shadow
 * recognizer. The shared speechCallback turns each TTSPlayer callback into an item on the heard
 * queue: strings for the done callbacks, the Spannable for onRangeStart and the exception for
 * onError. next() takes these items in order while advancing the main looper. listening()
 * registers a recognition service and the record permission, then starts a recognizer whose
 * outcomes go into a list the caller passes in.
 */
package com.alipay.zoloz.videoverify.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.videoverify.aliasr.TTSRESTFUL;
import com.calsalia.sme.idv.uat.R;

import hienvt.StringDecoder;

import java.net.MalformedURLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue, so callbacks on any thread can hand items to next() on the test thread in
     * arrival order.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    private final TTSPlayer.ITTSPlayerCakkback speechCallback = new TTSPlayer.ITTSPlayerCakkback() {
        public void onSpeechDone() {
            heard.add("speech done");
        }

        public void onHindNoVoiceDone() {
            heard.add("no voice done");
        }

        public void onHintWaitingAgreementDone() {
            heard.add("waiting done");
        }

        public void onHindWrongAnswerDone() {
            heard.add("wrong answer done");
        }

        public void onRangeStart(Spannable spannable) {
            heard.add(spannable);
        }

        public void onError(Exception e) {
            heard.add(e);
        }

        public void onHandleBuffer(byte[] buffer) {
        }
    };

    /**
     * Makes 50 tries, each a 100 ms poll followed by 200 ms of main-looper time so that callbacks
     * posted to the main thread can run; returns null if nothing arrived.
     */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Object item = heard.poll(100, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return null;
    }

    @Test
    public void thePlayerSpeaksThePromptColouredAndEachHint() throws Exception {
        BioServiceManager.createInstance(app);
        // Marks the default locale as available in the shadow engine, so the player's language
        // setup can succeed.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        TTSPlayer player = new TTSPlayer();
        player.setCallback(speechCallback);
        player.init(app, "token");
        // Reports engine initialisation success to the player's listener by hand, so speaking can
        // start.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        player.willingVerificationSpeech();
        // The first item is the Spannable from onRangeStart, which comes before the done callback.
        Spannable spoken = (Spannable) next();
        assertEquals(app.getString(R.string.zface_willing_prompt), spoken.toString());
        // The prompt carries one colour span in the brand colour, ending at the end of the text.
        ForegroundColorSpan span = spoken.getSpans(0, spoken.length(), ForegroundColorSpan.class)[0];
        assertEquals(app.getColor(R.color.drabelio_brand_color), span.getForegroundColor());
        assertEquals(spoken.length(), spoken.getSpanEnd(span));
        assertEquals("speech done", next());
        // Each hint gives its own done callback, checked in the order the hints are spoken.
        player.hintWaitingAgreement();
        assertEquals("waiting done", next());
        player.hintNoVoice();
        assertEquals("no voice done", next());
        player.hintAnswerFail();
        assertEquals("wrong answer done", next());
    }

    @Test
    public void theRestFallbackFailsBeforeTheNetwork() throws Exception {
        TTSRESTFUL rest = new TTSRESTFUL(app);
        rest.setCallback(speechCallback);
        List<String> done = new ArrayList<>();
        rest.setOnUtteranceProgressListener(new android.speech.tts.UtteranceProgressListener() {
            public void onStart(String id) {
            }

            public void onDone(String id) {
                done.add(id);
            }

            public void onError(String id) {
            }
        });
        // speek reports the URL failure through the callback's onError, which next() receives, and
        // still ends the utterance with onDone for its id.
        rest.speek("Please answer", "hint");
        // The service's address is a hidden string: no URL can be made of it.
        assertTrue(next() instanceof MalformedURLException);
        // Waits up to a second for onDone, which arrives from another thread.
        for (int i = 0; i < 50 && done.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(List.of("hint"), done);
        // After the failed request, the engine no longer reports that it is speaking.
        assertFalse(rest.isSpeaking());
    }

    /**
     * Registers a service for the recognition interface, both for intent resolution and as an
     * installed component, so the platform recognizer has one to bind to; then starts agreement
     * recognition.
     */
    private WillingRecognizer listening(List<String> outcomes) {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "speech.recognizer";
        service.serviceInfo.name = "speech.recognizer.Service";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName("speech.recognizer", "speech.recognizer.Service"));
        // The user grants the record permission, under the name the recognizer asks for.
        shadowOf(app).grantPermissions(StringDecoder.decode(4864));
        WillingRecognizer recognizer = new WillingRecognizer();
        recognizer.setCallback(new WillingRecognizer.IWillingRecognizerCakkback() {
            public void onError(Exception error) {
                outcomes.add("error");
            }

            public void onNoVoice() {
                outcomes.add("no voice");
            }

            public void onReadyForSpeech() {
                outcomes.add("ready");
            }

            public void onSuccess(String result) {
                outcomes.add("success " + result);
            }

            public void onWrongAnswer(String answer) {
                outcomes.add("wrong " + answer);
            }
        });
        recognizer.init(app, "I agree");
        recognizer.recognizeAgreement();
        return recognizer;
    }

    @Test
    public void thePlatformRecognizerEndsOnSilenceErrorsAndResults() throws Exception {
        List<String> outcomes = new ArrayList<>();
        listening(outcomes);
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // After ready and no further event, four seconds of main-looper time let the recognizer
        // end on silence and report no voice.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("ready", "no voice"), outcomes);

        // Each case starts a fresh recognizer through listening(), so getLatestSpeechRecognizer
        // returns the new one.
        outcomes.clear();
        listening(outcomes);
        // A recognizer error becomes a single error outcome, with no ready or no-voice outcome.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error"), outcomes);

        outcomes.clear();
        listening(outcomes);
        Bundle results = new Bundle();
        ArrayList<String> said = new ArrayList<>(List.of("I agree"));
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, said);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
        // The results' key is a hidden string, so the platform's answer reads as no answer.
        assertEquals(List.of("no voice"), outcomes);
    }
}
