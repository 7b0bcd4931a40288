/*
 * Runs the willing verification step of a face pass on its state machine: once the camera's size
 * is known it sets up the recording (VideoBox with the microphone and the captured playback), the
 * speech (TTSPlayer) and the recognizer (the platform's when it has one, else the WebSocket
 * service at the app's setting). A good face frame starts the question: the prompt is spoken, the
 * recognizer listens for the keyword, and a wrong answer or silence gives its hint and listens
 * again, up to MAX_ANSWERS; a lost face goes back to checking the face. The microphone is heard by
 * the recognizer and recorded beside the speech and the captured playback. On success the
 * recording is stopped and its bytes are kept for the presenter before anything is released;
 * release stops what still runs before it frees it.
 */
package com.alipay.zoloz.videoverify;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.videoverify.aliasr.WillingRecognizerWS;
import com.alipay.zoloz.videoverify.statemachine.WillingVerificationStateMachine;
import com.alipay.zoloz.videoverify.statemachine.WillingVerificationStateMachine.WillingVerificatiionMessage;
import com.alipay.zoloz.videoverify.videobox.MicRecorder;
import com.alipay.zoloz.videoverify.videobox.PlaybackRecordService;
import com.alipay.zoloz.videoverify.videobox.PlaybackRecorder;
import com.alipay.zoloz.videoverify.videobox.TTSPlayer;
import com.alipay.zoloz.videoverify.videobox.VideoBox;
import com.alipay.zoloz.videoverify.videobox.WillingRecognizer;
import com.calsalia.sme.idv.uat.R;

public class WillingVerificationController implements WillingVerificationStateMachine.IWillingVerificationStateCallback,
        TTSPlayer.ITTSPlayerCakkback, WillingRecognizer.IWillingRecognizerCakkback, PlaybackRecorder.IPlaybackRecordCallback,
        VideoBox.IVideoBoxCallback {
    private static final String TAG = "WillingVerification";
    /** Answers heard (wrong or silent) before the step fails. */
    static final int MAX_ANSWERS = 3;

    public interface IWillingVerificationCallback {
        void hintWaitingAgreement();

        void onCheckFace();

        void onError(Exception e);

        void onHandleLostFace();

        void onInited();

        void onNoVoice(int currentAnswerCount);

        void onReadyForWillingRecognizer();

        void onStartSpeech();

        void onSuccessAnswer(int currentAnswerCount, String originAnswer);

        void onUpdateSpeech(Spannable speech);

        void onWillingVerificationFailed();

        void onWillingVerificationSuccess();

        void onWrongAnswer(int currentAnswerCount, String originAnswer);
    }

    private final Context context;
    private final String nlsToken;
    private final IWillingVerificationCallback callback;
    private final WillingVerificationStateMachine stateMachine;
    private final VideoBox videoBox = new VideoBox();
    private final MicRecorder micRecorder = new MicRecorder();
    private final PlaybackRecorder playbackRecorder = new PlaybackRecorder();
    private final TTSPlayer ttsPlayer = new TTSPlayer();
    private final WillingRecognizer recognizer;
    private volatile boolean recording;
    private volatile boolean released;
    private boolean inited;
    private int answerCount;
    private String lastAnswer;
    private byte[] videoFile;

    public WillingVerificationController(Context context, String nlsToken, IWillingVerificationCallback callback) {
        this.context = context;
        this.nlsToken = nlsToken;
        this.callback = callback;
        stateMachine = new WillingVerificationStateMachine(this);
        stateMachine.addCallback(this);
        videoBox.setCallback(this);
        playbackRecorder.setCallback(this);
        ttsPlayer.setCallback(this);
        if (WillingRecognizer.localeSpeechRecgnizerAvailable(context)) {
            recognizer = new WillingRecognizer();
        } else {
            WillingRecognizerWS service = new WillingRecognizerWS();
            service.setAccessToken(nlsToken);
            service.setUrl(context.getString(R.string.willing_asr_url));
            recognizer = service;
        }
        recognizer.setCallback(this);
        micRecorder.setCallback(new MicRecorder.IMicRecorderCallback() {
            @Override
            public void onError(Exception e) {
                fail(e);
            }

            /** The microphone is heard by the recognizer and goes into the recording's audio. */
            @Override
            public void onHandleBuffer(byte[] buffer) {
                recognizer.feedMicBuffer(buffer);
                videoBox.feedMicBuffer(buffer);
            }
        });
    }

    private WillingVerificationStateMachine.State state() {
        return stateMachine.getState(false);
    }

    /** The machine leaves Idle only once its thread takes MESSAGE_INIT, which a next frame can beat. */
    public boolean canInit() {
        return !inited && state() instanceof WillingVerificationStateMachine.IdleState;
    }

    public void init(int width, int height, int rotation) {
        videoBox.setCameraPreviewSize(width, height);
        videoBox.setCameraRotation(rotation);
        videoBox.init(context, stateMachine.getHandler());
        micRecorder.init(context);
        ttsPlayer.init(context, nlsToken);
        recognizer.init(context, context.getString(R.string.zface_willing_keyword));
        inited = true;
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_INIT);
        callback.onInited();
    }

    public void startRecord() {
        answerCount = 0;
        videoFile = null;
        videoBox.start();
        micRecorder.startMic();
        recording = true;
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_START);
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        stopParts();
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_STOP);
    }

    private void stopParts() {
        recording = false;
        micRecorder.stop();
        ttsPlayer.stop();
        recognizer.stop();
        videoBox.stop();
    }

    public void feedCameraFrame(byte[] frame) {
        if (recording) {
            videoBox.feedCameraFrame(frame);
        }
    }

    public void onLostFace() {
        if (isInWillingVerifyCationProgress(false)) {
            stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_LOST_FACE);
        }
    }

    /** Judged on the machine's thread, after the messages sent before the frame came. */
    public void onHighQualityFrame() {
        stateMachine.getHandler().post(() -> {
            if (state() instanceof WillingVerificationStateMachine.CheckingFaceState) {
                stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_CHECKING_FACE_PASS);
            }
        });
    }

    /** The recording of a finished step, kept when it stopped. */
    public byte[] getVideoFile() {
        return videoFile;
    }

    public boolean isIdle() {
        return canInit();
    }

    public boolean isRunning() {
        return state() instanceof WillingVerificationStateMachine.RunningState;
    }

    public boolean isStoped() {
        return state() instanceof WillingVerificationStateMachine.StopState;
    }

    /** Asking or listening; with includeCamera also while the face is being checked. */
    public boolean isInWillingVerifyCationProgress(boolean includeCamera) {
        WillingVerificationStateMachine.State state = state();
        return state instanceof WillingVerificationStateMachine.RunningState
                && (includeCamera || !(state instanceof WillingVerificationStateMachine.CheckingFaceState));
    }

    public void initPlayback(PlaybackRecordService service, int resultCode, Intent data) {
        playbackRecorder.init(service, resultCode, data);
        playbackRecorder.start();
    }

    public void onPlaybackRecordServiceDisconnected() {
        playbackRecorder.release();
    }

    public void release() {
        released = true;
        // What runs is stopped before it is freed, so that nothing reports to the cleared machine.
        if (recording) {
            stopParts();
        }
        playbackRecorder.release();
        // The machine goes first, so that a message already on its way moves no step onto a freed part.
        stateMachine.release();
        // The parts are set up by init, from the first camera frame.
        if (inited) {
            micRecorder.release();
            ttsPlayer.release();
            recognizer.reset();
            recognizer.release();
            videoBox.release();
        }
    }

    @Override
    public void onStateUpdate(WillingVerificationStateMachine.State state) {
        if (state instanceof WillingVerificationStateMachine.CheckingFaceState) {
            boolean lost = isInWillingVerifyCationProgress(false);
            answerCount = 0;
            callback.onCheckFace();
            if (lost) {
                ttsPlayer.stop();
                recognizer.reset();
                callback.onHandleLostFace();
            }
        } else if (state instanceof WillingVerificationStateMachine.AskingQuestionState) {
            callback.onStartSpeech();
            ttsPlayer.willingVerificationSpeech();
        } else if (state instanceof WillingVerificationStateMachine.WaitingForAgreementState) {
            callback.onReadyForWillingRecognizer();
            recognizer.recognizeAgreement();
        } else if (state instanceof WillingVerificationStateMachine.NoVoiceState) {
            callback.onNoVoice(answerCount);
            nextAnswer(true);
        } else if (state instanceof WillingVerificationStateMachine.VoiceNotMatchState) {
            callback.onWrongAnswer(answerCount, lastAnswer);
            nextAnswer(false);
        } else if (state instanceof WillingVerificationStateMachine.SuccessState) {
            callback.onSuccessAnswer(answerCount, lastAnswer);
            // Stopping sends a message of its own, so it waits until the new state is in place.
            stateMachine.getHandler().post(this::finish);
        }
    }

    private void nextAnswer(boolean silent) {
        answerCount++;
        if (answerCount >= MAX_ANSWERS) {
            stateMachine.getHandler().post(() -> {
                stopRecord();
                callback.onWillingVerificationFailed();
            });
        } else if (silent) {
            ttsPlayer.hintNoVoice();
        } else {
            ttsPlayer.hintAnswerFail();
        }
    }

    private void finish() {
        stopRecord();
        videoFile = videoBox.getOutputVideoBytes();
        callback.onWillingVerificationSuccess();
    }

    @Override
    public void onStateError(WillingVerificationStateMachine.ErrorState state) {
        callback.onError(state.e);
    }

    private void fail(Exception e) {
        BioLog.e(TAG, e);
        // A part's thread is waited for only briefly when it stops; its late error has no step to end.
        if (!released) {
            stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_ERROR, e);
        }
    }

    @Override
    public void onError(Exception e) {
        fail(e);
    }

    @Override
    public void onHandleBuffer(byte[] buffer) {
        // The playback that the speech or the capture produced goes into the recording's audio.
        videoBox.feedPlaybackBuffer(buffer);
    }

    @Override
    public void onSpeechDone() {
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT);
    }

    @Override
    public void onHindNoVoiceDone() {
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT);
    }

    @Override
    public void onHintWaitingAgreementDone() {
    }

    @Override
    public void onHindWrongAnswerDone() {
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_WAITING_FOR_AGREEMENT);
    }

    @Override
    public void onRangeStart(Spannable spannable) {
        callback.onUpdateSpeech(spannable);
    }

    @Override
    public void onNoVoice() {
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_QUESTION_TIMEOUT);
    }

    @Override
    public void onReadyForSpeech() {
        callback.hintWaitingAgreement();
    }

    @Override
    public void onSuccess(String result) {
        lastAnswer = result;
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_QUESTION_PASS);
    }

    @Override
    public void onWrongAnswer(String answer) {
        lastAnswer = answer;
        stateMachine.sendMessage(WillingVerificatiionMessage.MESSAGE_QUESTION_FAIL);
    }
}
