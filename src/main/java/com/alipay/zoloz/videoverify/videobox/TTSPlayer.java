/*
 * Speaks a willingness prompt and three hint messages through the ITTS interface. It prefers the
 * platform TextToSpeech engine and falls back to a TTSRESTFUL client when that engine fails or
 * lacks the locale. init loads the texts and starts a handler thread whose first task blocks until
 * an engine is chosen, so every speak request posted to that thread queues behind engine
 * selection. As its own UtteranceProgressListener, it routes finished utterance ids to the
 * matching callback method and colours the prompt as it is spoken. release shuts down the engine
 * and the thread and resets status.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.ToygerResourceStrings;
import com.alipay.zoloz.utils.AppUtils;
import com.alipay.zoloz.videoverify.aliasr.TTSRESTFUL;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import drabelio.ap.com.toolkit.ZR;

public class TTSPlayer extends UtteranceProgressListener {
    private static final String TAG = null;

    private ITTS textToSpeech;
    /**
     * Init status reported by the platform engine. It is -1 before onInit runs and after release,
     * and speak, stop and isInited only proceed when it equals SUCCESS.
     */
    private int status = -1;
    private ITTSPlayerCakkback callback;
    /**
     * Utterance ids let the progress callbacks tell which text an event belongs to.
     */
    private final String speechUttid = StringDecoder.decode(2057);
    private final String waitingAgreementUttid = StringDecoder.decode(2058);
    private final String noVoiceUttid = StringDecoder.decode(2059);
    private final String wrongAnswerUttid = StringDecoder.decode(2060);

    private String speechString;
    private String noVoiceString;
    private String wringAnswerString;
    private String waitAgreementString;
    /**
     * Guards textToSpeech during init. The handler thread waits on it until onInit has assigned an
     * engine.
     */
    final Object initLock = new Object();

    private SpannableStringBuilder spannableStringBuilder;
    private ForegroundColorSpan spokenSpeechSpan;
    private HandlerThread handlerThread;
    private Handler handler;

    static {
        StringDecoder.init(TTSPlayer.class, 583);
    }

    public interface ITTSPlayerCakkback extends IDataCallback {
        void onSpeechDone();

        void onHindNoVoiceDone();

        void onHintWaitingAgreementDone();

        void onHindWrongAnswerDone();

        void onRangeStart(final Spannable spannableStringBuilder);
    }

    public class TTSException extends Exception {
        TTSException(String msg) {
            super(msg);
        }
    }

    /**
     * The request runs on the handler thread, so it waits out engine selection. A request that
     * runs while status is not SUCCESS is dropped and not retried.
     */
    private void speak(final String speech, final String uttid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != TextToSpeech.SUCCESS) {
                    return;
                }
                textToSpeech.speek(speech, uttid);
            }
        });
    }

    /**
     * Each hint passes its own utterance id so that onDone can route its completion.
     */
    public void hintAnswerFail() {
        speak(wringAnswerString, wrongAnswerUttid);
    }

    public void hintNoVoice() {
        speak(noVoiceString, noVoiceUttid);
    }

    public void hintWaitingAgreement() {
        speak(waitAgreementString, waitingAgreementUttid);
    }

    public void init(final Context context, final String nlsToken) {
        final Locale locale = AppUtils.getHummerLocale(context);

        // The texts come from resource strings and are fixed at init. speechString's length later
        // bounds the highlight span.
        speechString = ToygerResourceStrings.string.zface_willing_prompt();
        noVoiceString = ToygerResourceStrings.string.zface_willing_no_voice();
        wringAnswerString = ToygerResourceStrings.string.zface_willing_answer_not_match();
        waitAgreementString = ToygerResourceStrings.string.zface_willing_reminder();

        spannableStringBuilder = new SpannableStringBuilder(speechString);
        // One span object is reused. Setting it again on the same builder moves its range instead
        // of adding a second span.
        spokenSpeechSpan = new ForegroundColorSpan(context.getResources().getColor(ZR.color.drabelio_brand_color));

        handlerThread = new HandlerThread(StringDecoder.decode(2064));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // This first task blocks the handler thread until onInit has stored an engine, which holds
        // every later speak behind it. Checking textToSpeech inside the lock avoids waiting
        // forever when onInit has already run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (initLock) {
                        if (textToSpeech == null) {
                            initLock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    BioLog.e(StringDecoder.decode(8380), e);
                }
            }
        });

        final TextToSpeechWrapper textToSpeechWrapper = new TextToSpeechWrapper();
        textToSpeechWrapper.init(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int ttsStatus) {
                if (handlerThread == null) {
                    if (ttsStatus == TextToSpeech.SUCCESS) {
                        textToSpeechWrapper.shutdown();
                    }
                    synchronized (initLock) {
                        initLock.notifyAll();
                    }
                    return;
                }
                // status takes the platform result, and is set to SUCCESS when the fallback is
                // chosen below.
                status = ttsStatus;
                synchronized (initLock) {
                    if (ttsStatus == TextToSpeech.SUCCESS) {
                        textToSpeech = textToSpeechWrapper;
                        int result = textToSpeech.setLanguage(locale);
                        BioLog.w(StringDecoder.decode(8557) + result);
                        Map<String, String> logMap = new HashMap<>();
                        logMap.put(StringDecoder.decode(8558), StringDecoder.decode(8559));
                        logMap.put(StringDecoder.decode(8560), locale.toString());
                        logMap.put(StringDecoder.decode(8561), String.valueOf(result));
                        VideoBox.record(StringDecoder.decode(8562), logMap);
                        // A locale the platform engine cannot speak drops that engine, so the
                        // fallback below takes over.
                        if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            textToSpeechWrapper.shutdown();
                            textToSpeech = null;
                        } else if (result == TextToSpeech.LANG_MISSING_DATA) {
                            textToSpeechWrapper.shutdown();
                            textToSpeech = null;
                        }
                    }
                    if (textToSpeech == null) {
                        // The fallback is authenticated with nlsToken and receives the callback
                        // held at this moment. setCallback must run before onInit for the fallback
                        // to report to it.
                        final TTSRESTFUL ttsrestful = new TTSRESTFUL(context);
                        ttsrestful.setAccessToken(nlsToken);
                        ttsrestful.setCallback(callback);
                        textToSpeech = ttsrestful;
                        textToSpeech.setLanguage(locale);
                        status = TextToSpeech.SUCCESS;
                    }
                    // Wakes the waiting handler task now that textToSpeech is set.
                    initLock.notifyAll();
                }
                // Rate and pitch of 1.0 are the normal values. The listener registered here is
                // this object, which forwards progress to callback.
                textToSpeech.setSpeechRate(1.0f);
                textToSpeech.setPitch(1.0f);
                textToSpeech.setOnUtteranceProgressListener(TTSPlayer.this);
            }
        });
    }

    public boolean isInited() {
        return status == TextToSpeech.SUCCESS;
    }

    @Override
    public void onAudioAvailable(String utteranceId, byte[] audio) {
        super.onAudioAvailable(utteranceId, audio);
        // Synthesised audio bytes are forwarded as they arrive, but only when a callback is set.
        if (callback != null) callback.onHandleBuffer(audio);
    }

    @Override
    public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
        super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
    }

    @Override
    public void onDone(String utteranceId) {
        // The finished prompt gets the span over its whole length before onSpeechDone. For a
        // 40-character prompt the span runs from 0 to 40.
        if (speechUttid.equals(utteranceId)) {
            spannableStringBuilder.setSpan(spokenSpeechSpan, 0, speechString.length(), SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            callback.onRangeStart(spannableStringBuilder);
            callback.onSpeechDone();
        }else if (waitingAgreementUttid.equals(utteranceId)) {
            callback.onHintWaitingAgreementDone();
        }else if (noVoiceUttid.equals(utteranceId)) {
            callback.onHindNoVoiceDone();
        }else if (wrongAnswerUttid.equals(utteranceId)) {
            callback.onHindWrongAnswerDone();
        }
    }

    @Override
    public void onError(String utteranceId) {
        // Any utterance failure is reported with its id appended to the message.
        callback.onError(new Exception(StringDecoder.decode(2069) + utteranceId));
    }

    @Override
    public void onRangeStart(String utteranceId, int start, int end, int frame) {
        super.onRangeStart(utteranceId, start, end, frame);
        if (speechUttid.equals(utteranceId)) {
            // Colours the prompt from its start up to end, so the highlight grows with the speech.
            // An event with end 12 leaves the first 12 characters coloured.
            spannableStringBuilder.setSpan(spokenSpeechSpan, 0, end, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            callback.onRangeStart(spannableStringBuilder);
        }
    }

    @Override
    public void onStart(String utteranceId) {
        // Once an utterance begins, every pending task on the handler is discarded, including
        // queued speak requests.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onUtteranceRangeStart(String s, int i, int i1) {
    }

    public void release() {
        if (textToSpeech == null) {
            if (handlerThread != null) {
                handler.removeCallbacksAndMessages(null);
                handlerThread.quitSafely();
                handlerThread = null;
                handler = null;
            }
            synchronized (initLock) {
                initLock.notifyAll();
            }
            return;
        }

        // The engine is stopped and detached from this listener before shutdown, so this object
        // receives no further progress events from it.
        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }

        textToSpeech.setOnUtteranceProgressListener(null);
        textToSpeech.shutdown();
        textToSpeech = null;

        // The handler thread is torn down here; without an engine, the branch above does it.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread = null;
        handler = null;

        // Resetting status makes isInited return false and turns stop into a no-op.
        status = -1;
    }

    public void reset() {
        textToSpeech.stop();
    }

    public void setCallback(ITTSPlayerCakkback callback) {
        this.callback = callback;
    }

    public void stop() {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        textToSpeech.stop();
    }

    public void willingVerificationSpeech() {
        speak(speechString, speechUttid);
    }

    public interface ITTS {
        void shutdown();
        boolean isSpeaking();
        int setLanguage(Locale locale);
        void setPitch(float pitch);
        void setSpeechRate(float speechRate);
        void setOnUtteranceProgressListener(UtteranceProgressListener listener);
        void speek(String message, String utteranceId);
        void stop();
    }

    /**
     * Adapts the platform TextToSpeech to ITTS, so it and the REST fallback are driven the same
     * way.
     */
    private class TextToSpeechWrapper implements ITTS {
        TextToSpeech tts;

        public void init(Context context, TextToSpeech.OnInitListener onInitListener) {
            tts = new TextToSpeech(context, onInitListener);
        }

        @Override
        public void shutdown() {
            tts.shutdown();
        }

        @Override
        public boolean isSpeaking() {
            return tts.isSpeaking();
        }

        @Override
        public int setLanguage(Locale language) {
            return tts.setLanguage(language);
        }

        @Override
        public void setPitch(float pitch) {
            tts.setPitch(pitch);
        }

        @Override
        public void setSpeechRate(float speechRate) {
            tts.setSpeechRate(speechRate);
        }

        @Override
        public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
            tts.setOnUtteranceProgressListener(listener);
        }

        @Override
        public void speek(String message, String utteranceId) {
            Bundle bundle = new Bundle();
            // QUEUE_FLUSH drops whatever is speaking or queued, so each new prompt or hint
            // replaces the previous one. The Bundle carries no parameters.
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, bundle, utteranceId);
        }

        @Override
        public void stop() {
            tts.stop();
        }
    }
}
