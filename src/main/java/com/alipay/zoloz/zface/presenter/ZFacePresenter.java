/*
 * Runs a face pass for the verification with the given token: it reads the bio app's remote
 * config, starts the camera, feeds each preview frame to the face algorithm and shows the frame,
 * the algorithm's states and events on its screen. When the algorithm has finished, the pass's
 * blob is built (the group presenter first runs its collection tasks), uploaded through the bio
 * framework's upload service, and the screen is told of a successful upload; any other answer
 * ends the verification with that answer.
 */
package com.alipay.zoloz.zface.presenter;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.ICameraCallback;
import com.alipay.zoloz.hardware.camera.impl.Camera1Impl;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFaceState;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.face.ToygerFaceCallback;
import com.alipay.zoloz.toyger.face.ToygerFaceInfo;
import com.alipay.zoloz.toyger.face.ToygerFaceService;
import com.alipay.zoloz.toyger.upload.UploadContent;
import com.alipay.zoloz.zface.beans.Coll;
import com.alipay.zoloz.zface.beans.FaceRemoteConfig;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.group.task.CollectPhotinusTask;
import com.alipay.zoloz.zface.services.ZFaceRecordService;

import drabelio.ap.com.toolkit.utils.DeviceInfoUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter is both the camera's callback and the face algorithm's callback, so frames flow
 * camera to onPreviewFrame to the algorithm, and the algorithm's states, events and completion
 * flow back here and on to the screen.
 */
public class ZFacePresenter extends ZFaceBasePresenter implements ICameraCallback, ToygerFaceCallback {
    private static final String TAG = "ZFacePresenter";
    /**
     * The product return code of an accepted upload; onUploadResponse treats any other code as the
     * end of the verification.
     */
    static final int UPLOAD_SUCCESS = 1001;

    public CollectPhotinusTask collectPhotinusTask;
    public final AlertManager mAlertManager = new AlertManager();
    private final BioServiceManager manager;
    private final BioAppDescription description;
    private final FaceRemoteConfig remoteConfig;
    private final ZFaceRecordService recordService;
    /**
     * Set by pause, stopProcess and release and cleared by resume and retry; volatile because the
     * camera callback reads it outside the calls that set it.
     */
    private volatile boolean paused;

    /**
     * The order matters: view and mToygerFaceService are set before startCamera, because the first
     * preview frames go through onPreviewFrame to both.
     */
    public ZFacePresenter(ZFaceCallback callback, String appTag, AbsSurfaceView surfaceView) {
        view = callback;
        mSurfaceView = surfaceView;
        manager = BioServiceManager.getCurrentInstance();
        // Without a surface view the bio framework's application context is used, for the camera
        // and the device info alike.
        context = surfaceView != null ? surfaceView.getContext() : manager.getBioApplicationContext();
        BioAppManager apps = manager.getBioService(BioAppManager.class);
        description = apps == null ? null : apps.getBioAppDescription(appTag);
        // A missing app, description or config gives an empty FaceRemoteConfig, and the two fills
        // below make remoteConfig.coll and remoteConfig.faceTips never null, which
        // getLivenessActions and onComplete rely on.
        FaceRemoteConfig config = description == null || description.getCfg() == null ? null
                : JSON.parseObject(description.getCfg(), FaceRemoteConfig.class);
        remoteConfig = config == null ? new FaceRemoteConfig() : config;
        if (remoteConfig.coll == null) {
            remoteConfig.coll = new Coll();
        }
        if (remoteConfig.faceTips == null) {
            remoteConfig.faceTips = new FaceRemoteConfig.FaceTips();
        }
        // The record service is registered before it is fetched, so recordService is non-null only
        // if the framework created it; record checks for that.
        manager.putBioService(ZFaceRecordService.class.getName(), ZFaceRecordService.class);
        recordService = manager.getBioService(ZFaceRecordService.class);
        mToygerFaceService = new ToygerFaceService(this, getLivenessActions());
        startCamera();
    }

    private void startCamera() {
        Camera1Impl camera = new Camera1Impl(context);
        DeviceSetting setting = new DeviceSetting();
        camera.initCamera(setting);
        camera.openCamera(setting);
        // The callback is set before startCamera so no early frame is missed.
        camera.setCallback(this);
        mCameraInterface = camera;
        camera.startCamera();
    }

    public FaceRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public BioAppDescription getBioAppDescription() {
        return description;
    }

    public List<LivenessAction> getLivenessActions() {
        List<LivenessAction> actions = remoteConfig.coll.livenessActions;
        // A config without actions gives an empty list, so the loops over it and the algorithm get
        // no null.
        return actions == null ? Collections.<LivenessAction>emptyList() : actions;
    }

    /**
     * The name must not be null, as equals is called on it; with no configured actions the answer
     * is false.
     */
    public boolean isContentAction(String name) {
        for (LivenessAction action : getLivenessActions()) {
            if (name.equals(action.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPreviewFrame(CameraData data) {
        if (paused) {
            return;
        }
        // The preview size is kept in fields because convert2TGFrame and trySaveFrameToPhotinus
        // read it outside this frame.
        mCameraPreviewWidth = data.getPreviewWidth();
        mCameraPreviewHeight = data.getPreviewHeight();
        PreviewData preview = new PreviewData();
        preview.rgbData = data.getColorData();
        preview.mPreviewWidth = mCameraPreviewWidth;
        preview.mPreviewHeight = mCameraPreviewHeight;
        preview.rotation = mCameraInterface == null ? 0 : mCameraInterface.getCameraViewRotation();
        mPreviewData = preview;
        view.onPreviewFrame(preview);
        // The frame is shown before it is processed; the CameraData argument is not used by
        // processImage.
        processImage(data, convert2TGFrame(preview.rgbData.array()));
    }

    @Override
    public void onError(int code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        record("cameraError", map);
    }

    /** The frame as the algorithm takes it: the preview's size, turned back by the view's rotation. */
    protected TGFrame convert2TGFrame(byte[] data) {
        TGFrame frame = new TGFrame();
        frame.data = data;
        if (mCameraInterface != null) {
            // The algorithm's rotation is the remainder of a full turn, for example a view
            // rotation of 90 gives a frame rotation of 270.
            frame.rotation = 360 - mCameraInterface.getCameraViewRotation();
        }
        frame.width = mCameraPreviewWidth;
        frame.height = mCameraPreviewHeight;
        return frame;
    }

    public void processImage(CameraData data, TGFrame frame) {
        if (!paused && mToygerFaceService != null) {
            mToygerFaceService.processImage(frame);
        }
    }

    @Override
    public void onStateUpdated(TGFaceState state, ToygerFaceAttr attr) {
        FrameStateData data = new FrameStateData();
        data.tgFaceState = state;
        data.attr = attr;
        // For example, a state with hasFace true gives uiDesState 1 even before it is good; only a
        // good state also reaches onFrameQualify, with no bitmap.
        data.uiDesState = state.hasFace ? 1 : 0;
        view.onFrameStateUpdate(data);
        if (state.isGoodState()) {
            view.onFrameQualify(null, attr);
        }
    }

    @Override
    public void onEvent(int event, Map<String, Object> data) {
        view.onEvent(event, data);
    }

    /**
     * With willing verification the pass waits for the agreement, whose presenter finishes it with
     * what is kept here.
     */
    @Override
    public void onComplete(List<ToygerFaceInfo> faceInfos, Map<String, Object> extInfo) {
        // The results are stored even when the pass waits, so innerHandleFinished can later be
        // called with them, and ZFaceActivity reads a non-null mToygerFaceInfos as the face pass
        // being done.
        mToygerFaceInfos = faceInfos;
        mExtInfo = extInfo;
        if (!remoteConfig.coll.enableWillingVerify) {
            innerHandleFinished(faceInfos, extInfo);
        }
    }

    /** Without collection tasks the blob is built and uploaded at once. */
    @Override
    public boolean innerHandleFinished(List<ToygerFaceInfo> faceInfos, Map<String, Object> extInfo) {
        // Passing false to onFrameComplete lets BaseFaceActivity mark the upload as running before
        // the blob is built.
        view.onFrameComplete(false);
        mToygerFaceInfos = faceInfos;
        mExtInfo = extInfo;
        // The ext info is filled before the blob is built, since generateFalconBlob receives the
        // same map and so carries these entries.
        generateExtInfoData(extInfo);
        List<BlobElem> blobs = new ArrayList<>();
        blobs.add(mToygerFaceService.getBlobManager().generateFalconBlob(faceInfos, extInfo, otherBlobElem));
        // The blob manager's key and UTF-8 flag go with the single blob; the list always has one
        // element, which the upload takes as its first.
        onComplete(blobs, mToygerFaceService.getBlobManager().getKey(), mToygerFaceService.getBlobManager().isUTF8());
        // The result is true in every case.
        return true;
    }

    /** What the pass ran, for the server. */
    protected void generateExtInfoData(Map<String, Object> extInfo) {
        if (extInfo == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (LivenessAction action : getLivenessActions()) {
            names.add(action.getName());
        }
        // For example, actions named blink and mouth give the value "blink,mouth".
        extInfo.put("livenessActions", String.join(",", names));
        // The count is of elements gathered so far, for example 2 after the device info and one
        // colour-flash element, so collection must end before this runs.
        extInfo.put("collectedElements", String.valueOf(otherBlobElem.size()));
    }

    /**
     * The element joins otherBlobElem, so it reaches the blob only if added before
     * innerHandleFinished runs.
     */
    public void addDeviceInfoToBlobElems() {
        BlobElem elem = new BlobElem();
        elem.type = "deviceInfo";
        elem.subType = "labels";
        elem.content = JSON.toJSONString(DeviceInfoUtil.getInstance(context).collectDeviceInfo())
                .getBytes(StandardCharsets.UTF_8);
        otherBlobElem.add(elem);
    }

    /** Uploads the sealed blob, with the key for the server, for this verification. */
    protected void onComplete(List blobs, byte[] key, boolean isUTF8) {
        BlobElem blob = (BlobElem) blobs.get(0);
        UploadContent content = new UploadContent(blob.content, key, isUTF8);
        // The ext info is serialised now, before the asynchronous upload, so a later retry that
        // clears mExtInfo does not change what onUploadSuccess receives.
        final String originalData = JSON.toJSONString(mExtInfo);
        record("upload");
        manager.getBioService(BioUploadService.class).upload(content,
                description == null ? null : description.getBistoken(), result -> {
                    onUploadResponse(result, originalData);
                    return false;
                });
    }

    private void onUploadResponse(BioUploadResult result, String originalData) {
        if (result.productRetCode == UPLOAD_SUCCESS) {
            view.onUploadSuccess(new UploadData(result, originalData));
            return;
        }
        BioResponse response = new BioResponse();
        // The failure keeps the upload's product code as the result and its sub message as the
        // result message.
        response.setResult(result.productRetCode);
        response.subCode = result.subCode;
        response.subMsg = result.subMsg;
        response.setResultMessage(result.subMsg);
        sendResponse(response);
    }

    public void sendResponse(BioResponse response) {
        // Without an app description there is no token to answer to, so the response is dropped.
        if (description == null) {
            return;
        }
        // As the framework does for every screen: the caller's own tag and token.
        response.setToken(description.getBistoken());
        response.setTag(description.getTag());
        manager.sendResponse(description.getBistoken(), response);
    }

    /** Shows the colour's frame to the colour-flash recording; the algorithm waits until it is added. */
    public void trySaveFrameToPhotinus(String color) {
        // The volatile field is read once, so the frame checked for null is the same one converted
        // even if a new preview arrives meanwhile.
        PreviewData preview = mPreviewData;
        if (collectPhotinusTask == null || preview == null) {
            return;
        }
        mToygerFaceService.changeToygerMsgThreadStatus(true);
        collectPhotinusTask.processImage(mCameraPreviewWidth, mCameraPreviewHeight,
                convert2TGFrame(preview.rgbData.array()), color);
    }

    public void record(String key) {
        // The cast selects the Map overload directly instead of the more specific HashMap one.
        record(key, (Map<String, String>) null);
    }

    public void record(String key, HashMap<String, String> map) {
        // Without the cast, this call would pick this same HashMap overload and recurse without
        // end.
        record(key, (Map<String, String>) map);
    }

    public void record(String key, Map<String, String> map) {
        if (recordService != null) {
            recordService.write(key, map);
        }
    }

    public void recordHoneyNDKDegrade(String type, String message, String stage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("message", message);
        map.put("stage", stage);
        // The three values are recorded under one event so the degrade stage can be told apart in
        // the monitor file.
        record("ndkDegrade", map);
    }

    public void onDegradeToCamera1(String type, String message) {
        recordHoneyNDKDegrade(type, message, "camera1");
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void stopProcess() {
        // Paused is set before the camera stops so frames still delivered until then are dropped.
        paused = true;
        if (mCameraInterface != null) {
            mCameraInterface.stopCamera();
        }
    }

    /** A new pass: a fresh algorithm run with nothing collected yet. */
    public void retry(int code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        record("retry", map);
        // Elements from the failed pass are dropped so the next blob and its collectedElements
        // count start from zero.
        otherBlobElem.clear();
        mExtInfo = null;
        mToygerFaceInfos = null;
        // A new algorithm instance takes the current liveness actions; the old one gets no more
        // frames.
        mToygerFaceService = new ToygerFaceService(this, getLivenessActions());
        // Unpausing before the restart lets the first new frames be processed.
        paused = false;
        // stopProcess stopped the camera, which then forgot its callback.
        if (mCameraInterface != null) {
            mCameraInterface.setCallback(this);
            mCameraInterface.startCamera();
        }
    }

    public void release() {
        // Pausing first makes any frame that arrives during the stop and release do nothing.
        paused = true;
        if (mCameraInterface != null) {
            mCameraInterface.stopCamera();
            mCameraInterface.releaseCamera();
        }
        BioLog.d(TAG, "released");
    }
}
