/*
 * Connects a WillingVerificationController and a ZFacePresenter to an IZVideoVerifyView. Camera
 * preview frames and face-state updates go into the controller. The controller's callbacks come
 * back here, are written into the shared retry records and are passed on to the view. Each
 * no-voice, wrong or successful answer adds one record, and a lost face clears them all. On final
 * success, the recorded video and the serialized records are attached to the face presenter as
 * blob elements before its finish handling runs.
 */
package com.alipay.zoloz.videoverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.videoverify.bean.WillingVerifycationRetryRecords;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.presenter.ZFaceBasePresenter;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;

import hienvt.StringDecoder;

public class ZVideoVerifiPresenter implements WillingVerificationController.IWillingVerificationCallback {
    private static final String TAG = null;
    /**
     * Holds one RetryRecord per answer attempt. It is serialized to JSON in generateBlob and
     * emptied whenever the controller reports a lost face, so it only covers attempts made since
     * the face was last lost.
     */
    private WillingVerifycationRetryRecords records;
    private WillingVerificationController willingVerificationController;
    private Context context;
    private IZVideoVerifyView view;
    private ZFacePresenter zFacePresenter;

    /**
     * Receives every callback this presenter forwards. The implementation in this document posts
     * each UI change to the main looper itself, so callers here do not switch threads.
     */
    public interface IZVideoVerifyView {
        void hideWillingVerifyView();

        void hintNoVoice();

        void hintSpeech();

        void hintWaitingAgreement();

        void hintWrongAnswer();

        void onAgree();

        void onError(Exception exception);

        void onUpdateSpeech(Spannable spannable);

        void onWillingVerificationFailed();

        void onWillingVerificationSuccess();

        void resetUI();

        void showWillingVerifyView();

        void updateAnswer(String str);
    }

    static {
        StringDecoder.decode(ZVideoVerifiPresenter.class, 408);
    }

    /**
     * The controller is built from the nlsToken of the face presenter's remote collection config.
     * The remote config must therefore be loaded before construction; if getRemoteConfig() returns
     * null, this throws a NullPointerException.
     */
    public ZVideoVerifiPresenter(Context context, IZVideoVerifyView view, ZFacePresenter zFacePresenter) {
        this.records = new WillingVerifycationRetryRecords();
        this.willingVerificationController = new WillingVerificationController(context, zFacePresenter.getRemoteConfig().getColl().nlsToken, this);
        this.context = context;
        this.view = view;
        this.zFacePresenter = zFacePresenter;
    }

    /**
     * Adds two elements of the same type to zFacePresenter.otherBlobElem: the controller's video
     * file content, and the retry records as JSON bytes. Nothing guards against repeats, so
     * calling this twice appends duplicate elements.
     */
    public void generateBlob() {
        String type = StringDecoder.decode(2974);
        BlobElem videoElem = new FaceBlobElement();
        videoElem.type = type;
        videoElem.subType = StringDecoder.decode(2975);
        videoElem.content = this.willingVerificationController.getVideoFile();
        this.zFacePresenter.otherBlobElem.add(videoElem);
        BlobElem retryElem = new FaceBlobElement();
        retryElem.type = type;
        retryElem.subType = StringDecoder.decode(2976);
        retryElem.content = JSON.toJSONString(this.records).getBytes();
        this.zFacePresenter.otherBlobElem.add(retryElem);
    }

    public WillingVerificationController getWillingVerificationRecorder() {
        return this.willingVerificationController;
    }

    @Override
    public void hintWaitingAgreement() {
        this.view.hintWaitingAgreement();
    }

    public boolean isIdle() {
        return this.willingVerificationController.isIdle();
    }

    public boolean isInWillingVerifyCationProgress(boolean includeCamera) {
        return this.willingVerificationController.isInWillingVerifyCationProgress(includeCamera);
    }

    public boolean isRunning() {
        return this.willingVerificationController.isRunning();
    }

    public boolean isStoped() {
        return this.willingVerificationController.isStoped();
    }

    @Override
    public void onCheckFace() {
    }

    @Override
    public void onError(Exception exception) {
        this.view.onError(exception);
    }

    /**
     * Only a frame with no face is reported to the controller. Frames that contain a face are
     * ignored here.
     */
    public void onFrameStateUpdate(FrameStateData stateData) {
        if (!stateData.attr.hasFace) {
            this.willingVerificationController.onLostFace();
        }
    }

    @Override
    public void onHandleLostFace() {
        // Clearing before resetUI means the retry list restarts along with the UI flow that the
        // activity's retry begins.
        this.records.retryRecords.clear();
        this.view.resetUI();
    }

    public void onHighQualityFrame(Bitmap bitmap, ToygerFaceAttr attr) {
        this.willingVerificationController.onHighQualityFrame();
    }

    @Override
    public void onInited() {
    }

    @Override
    public void onNoVoice(int currentAnswerCount) {
        WillingVerifycationRetryRecords.RetryRecord record = new WillingVerifycationRetryRecords.RetryRecord();
        // attemptNumber is one-based: a currentAnswerCount of 0 is stored as attempt 1, and a
        // count of 2 as attempt 3.
        record.attemptNumber = currentAnswerCount + 1;
        record.userInput = StringDecoder.decode(2977);
        record.status = StringDecoder.decode(2978);
        this.records.retryRecords.add(record);
        this.view.hintNoVoice();
    }

    /**
     * The first preview frame for which canInit() is true sizes the controller with the preview
     * width, height and rotation, then starts recording. Every frame, including that first one, is
     * then fed to the controller as its raw RGB array.
     */
    public void onPreviewFrame(PreviewData previewData) {
        if (this.willingVerificationController.canInit()) {
            this.willingVerificationController.init(previewData.mPreviewWidth, previewData.mPreviewHeight, previewData.rotation);
            this.willingVerificationController.startRecord();
        }
        this.willingVerificationController.feedCameraFrame(previewData.rgbData.array());
    }

    @Override
    public void onReadyForWillingRecognizer() {
    }

    @Override
    public void onStartSpeech() {
        this.view.showWillingVerifyView();
        this.view.hintSpeech();
    }

    @Override
    public void onSuccessAnswer(int currentAnswerCount, String originAnswer) {
        // finalResult is assigned only on a successful answer; the no-voice and wrong-answer paths
        // leave it untouched.
        this.records.finalResult = StringDecoder.decode(2979);
        WillingVerifycationRetryRecords.RetryRecord record = new WillingVerifycationRetryRecords.RetryRecord();
        record.attemptNumber = currentAnswerCount + 1;
        record.userInput = originAnswer;
        record.status = StringDecoder.decode(2980);
        this.records.retryRecords.add(record);
        this.view.updateAnswer(originAnswer);
        this.view.onAgree();
    }

    @Override
    public void onUpdateSpeech(Spannable speech) {
        this.view.onUpdateSpeech(speech);
    }

    @Override
    public void onWillingVerificationFailed() {
        this.view.onWillingVerificationFailed();
    }

    /**
     * The order matters: the blobs must be added before innerHandleFinished consumes the face
     * presenter's state, and the view is told last. The view then stops the playback service.
     */
    @Override
    public void onWillingVerificationSuccess() {
        generateBlob();
        ZFaceBasePresenter zFaceBasePresenter = this.zFacePresenter;
        zFaceBasePresenter.innerHandleFinished(zFaceBasePresenter.mToygerFaceInfos, zFaceBasePresenter.mExtInfo);
        this.view.onWillingVerificationSuccess();
    }

    @Override
    public void onWrongAnswer(int currentAnswerCount, String originAnswer) {
        WillingVerifycationRetryRecords.RetryRecord record = new WillingVerifycationRetryRecords.RetryRecord();
        record.attemptNumber = currentAnswerCount + 1;
        record.userInput = originAnswer;
        record.status = StringDecoder.decode(2981);
        this.records.retryRecords.add(record);
        this.view.hintWrongAnswer();
        this.view.updateAnswer(originAnswer);
    }

    public void release() {
        this.willingVerificationController.release();
    }

    /**
     * Always hides the prompt view, but restarts recording only if the controller is stopped. A
     * controller that is still running keeps its current recording.
     */
    public void retry(int currentRetryTime) {
        this.view.hideWillingVerifyView();
        if (isStoped()) {
            this.willingVerificationController.startRecord();
        }
    }

    /**
     * Guarded so that stopRecord is only sent to a controller that is running.
     */
    public void stopProcess() {
        if (this.willingVerificationController.isRunning()) {
            this.willingVerificationController.stopRecord();
        }
    }
}
