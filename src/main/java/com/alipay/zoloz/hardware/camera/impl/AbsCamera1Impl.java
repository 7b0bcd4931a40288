/*
 * Drives a device camera through the legacy android.hardware.Camera API as an abstract base for
 * concrete camera backends. The constructor starts a worker HandlerThread; initCamera and
 * openCamera only store a DeviceSetting and set flags, and the device is opened later by
 * startCamera. startCamera chooses an id, and realStartCamera opens it, chooses the preview size,
 * rotation and focus mode, and installs a preview callback that wraps each frame in CameraData for
 * the registered ICameraCallback. autoFocus sets focus and metering areas, and after focusing it
 * schedules mRestFocusRunnable on the worker thread to clear them again. stopPreview, stopCamera
 * and releaseCamera tear these down in that order, and diagnostic events go to the record service
 * through recordLog.
 */
package com.alipay.zoloz.hardware.camera.impl;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.WindowManager;

import com.alipay.android.phone.zoloz.camera.BuildConfig;
import com.alipay.mobile.security.bio.common.record.MetaRecord;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.ZimRecordService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.DisplayUtil;
import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.CameraParams;
import com.alipay.zoloz.hardware.camera.ICameraCallback;
import com.alipay.zoloz.hardware.camera.ICameraInterface;
import com.alipay.zoloz.hardware.camera.impl.util.FalconUtil;
import com.alipay.zoloz.hardware.camera.param.CameraSelectInfo;
import com.alipay.zoloz.hardware.camera.utils.AndroidCameraUtil;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;

import hienvt.StringDecoder;

import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsCamera1Impl implements ICameraInterface, Camera.AutoFocusMoveCallback {
    /**
     * Milliseconds between a finished autoFocus and the run of mRestFocusRunnable that clears the
     * focus and metering areas.
     */
    private final int AUTO_FOCUS_DELAY = 5000;
    /**
     * Starts at 90 and is overwritten by getCameraAutoAngle when the adjust methods run.
     * getCameraViewRotation returns it.
     */
    protected int mCameraViewRotationAngle = 90;

    /**
     * Parameters read once in realStartCamera and edited by the adjust methods. They reach the
     * device only when adjustBestFocusMode calls setParameters. changeResolution and setFlash read
     * fresh parameters instead, so this object can fall behind the device.
     */
    private Camera.Parameters mParams;
    private int mCameraNumber;
    /**
     * Replaced by initCamera or openCamera only when they receive a non-null setting, so a null
     * argument keeps this default.
     */
    private DeviceSetting mDeviceSetting = new DeviceSetting();
    protected Camera mCamera;
    protected Context mContext;
    protected ICameraCallback mCameraCallback;
    /**
     * Serialises stopPreview and release of mCamera so the preview teardown and the release don't
     * run at the same time.
     */
    private final Object mLock = new Object();
    private int mCameraID;
    /**
     * mWidth/mHeight are the frame size passed to CameraData, and mPreviewWidth/mPreviewHeight are
     * the size set on the device. Every assignment in this class keeps the two pairs equal.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private boolean isCameraInit = false;
    private boolean isCameraOpen = false;
    /**
     * Becomes true only after realStartCamera succeeds, so a failed start can be retried by
     * calling startCamera again.
     */
    public boolean isCameraStart = false;
    protected boolean isPreviewing = false;
    /**
     * Set in adjustCameraParams before the size and focus logic runs, and used by getBestFocusMode
     * to pick the preferred focus mode.
     */
    private boolean isFront = true;
    /**
     * False while continuous focus is moving or an autoFocus call is pending, true once focus
     * settles. It is copied into every CameraData frame.
     */
    private boolean focusStatus = false;
    /**
     * Runs on the worker thread and removes the focus and metering areas, touching each only when
     * the device supports at least one. It then restores the best focus mode, which also pushes
     * the parameters to the device. It reads mCamera into a local so the null check and the use
     * see the same object.
     */
    private Runnable mRestFocusRunnable = new Runnable() {
        @Override
        public void run() {
            Camera camera = mCamera;
            if (null != camera) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    int maxFocusParameterNumber = parameters.getMaxNumFocusAreas();
                    int maxMeteringParameterNumber = parameters.getMaxNumMeteringAreas();
                    if (maxFocusParameterNumber > 0) {
                        parameters.setFocusAreas(null);
                    }
                    if (maxMeteringParameterNumber > 0) {
                        parameters.setMeteringAreas(null);
                    }
                    adjustBestFocusMode(parameters);
                } catch (Throwable t) {
                    BioLog.e(t);
                }
            }

        }
    };
    private HandlerThread mWorkHandlerThread;
    private Handler mWorkHandler;

    /**
     * A null context is rejected at once. The worker thread started here carries the delayed focus
     * reset and lives until releaseCamera quits it.
     */
    public AbsCamera1Impl(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(13473));
        }
        this.mContext = context;
        isCameraInit = false;
        isCameraOpen = false;
        isCameraStart = false;
        isPreviewing = false;
        mWorkHandlerThread = new HandlerThread(StringDecoder.decode(13472));
        mWorkHandlerThread.start();
        mWorkHandler = new Handler(mWorkHandlerThread.getLooper());
    }

    /**
     * Chooses a back-camera preview size that fits the screen ratio and the min/max sizes from
     * DeviceSetting. It logs the chosen size and the full supported list, lets TestUtil override
     * the size in test runs, and then sets rotation and focus mode.
     */
    private void adjustBackCameraParams() {
        Camera.Parameters parameters = mParams;
        if (parameters != null) {
            // camera param
            List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
            // backCameraPreviewSize is dereferenced without a check. An exception here reaches the
            // catch in realStartCamera, which reports onError(-1).
            Camera.Size backCameraPreviewSize = AndroidCameraUtil.getInstance().getBackCameraPreviewSize(previewSizeList, DisplayUtil.getScreenRate(mContext), mDeviceSetting.getCameraPreviewMinSize(), mDeviceSetting.getCameraPreviewMaxSize());
            Map<String, String> pMap = new HashMap<>();
            String trackMsg = MessageFormat.format(StringDecoder.decode(13474), backCameraPreviewSize.width, backCameraPreviewSize.height);
            pMap.put(StringDecoder.decode(13475), trackMsg);
            trackMsg = cameraListToString(parameters.getSupportedPreviewSizes());
            pMap.put(StringDecoder.decode(13476), trackMsg);
            recordLog(StringDecoder.decode(13477), pMap);
            if (TestUtil.isRunTest()) {
                mPreviewWidth = TestUtil.getWidth();
                mPreviewHeight = TestUtil.getHeight();
                mWidth = mPreviewWidth;
                mHeight = mPreviewHeight;
            } else {
                mPreviewWidth = backCameraPreviewSize.width;
                mPreviewHeight = backCameraPreviewSize.height;
                mWidth = mPreviewWidth;
                mHeight = mPreviewHeight;
            }

            // Changes only the Parameters object. The device receives the new size when
            // adjustBestFocusMode calls setParameters at the end of this method.
            parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);

            if (mDeviceSetting != null) {
                mCameraViewRotationAngle = getCameraAutoAngle(mDeviceSetting);
            }
            adjustBestFocusMode(mParams);
        }
    }

    /**
     * Sets the focus mode only when getBestFocusMode finds one, but always pushes params and
     * registers this as the focus-move listener. Any exception is swallowed, for example a
     * rejected preview size or a null mCamera, so the device keeps its previous parameters without
     * a report.
     */
    private void adjustBestFocusMode(Camera.Parameters params) {
        try {
            String BestFocusModel = getBestFocusMode(params, isFront);
            if (!TextUtils.isEmpty(BestFocusModel)) {
                params.setFocusMode(BestFocusModel);
            }
            mCamera.setParameters(params);
            mCamera.setAutoFocusMoveCallback(this);
        } catch (Exception e) {

        }

    }

    /**
     * The camera counts as back-facing only when its id equals the id AndroidCameraUtil reports
     * for the back camera; any other id takes the front path. adjustPreview runs even when mParams
     * is null.
     */
    private void adjustCameraParams() {
        if (null != mParams) {
            int cameraId = AndroidCameraUtil.findBackCameraId();
            if (mCameraID == cameraId) { //back
                isFront = false;
                adjustBackCameraParams();
            } else { //front
                isFront = true;
                adjustFrontCameraParams();
            }
        }
        adjustPreview();
    }

    /**
     * Hook called after the parameters are adjusted; it is empty here, so subclasses can add
     * preview setup.
     */
    protected void adjustPreview() {

    }

    /**
     * Front-camera version of the size selection, targeting 640x480 through getPropPreviewSize.
     * Unlike the back path, it also logs white-balance and zoom support through recordCameraParam.
     */
    private void adjustFrontCameraParams() {
        Camera.Parameters parameters = mParams;
        if (parameters != null) {
            // camera param
            List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
            Camera.Size previewSize = AndroidCameraUtil.getInstance().getPropPreviewSize(previewSizeList, 640, 480);
            Map<String, String> pMap = new HashMap<>();
            String trackMsg = previewSize.width + StringDecoder.decode(13478) + previewSize.height;
            pMap.put(StringDecoder.decode(13479), trackMsg);
            trackMsg = cameraListToString(parameters.getSupportedPreviewSizes());
            pMap.put(StringDecoder.decode(13480), trackMsg);
            // record camera param
            recordCameraParam(parameters);
            recordLog(StringDecoder.decode(13481), pMap);

            if (TestUtil.isRunTest()) {
                mPreviewWidth = TestUtil.getWidth();
                mPreviewHeight = TestUtil.getHeight();
                mWidth = mPreviewWidth;
                mHeight = mPreviewHeight;
            } else {
                mPreviewWidth = previewSize.width;
                mPreviewHeight = previewSize.height;
                mWidth = mPreviewWidth;
                mHeight = mPreviewHeight;
            }

            parameters.setPreviewSize(mPreviewWidth, mPreviewHeight);
            if (mDeviceSetting != null) {
                mCameraViewRotationAngle = getCameraAutoAngle(mDeviceSetting);
            }
            adjustBestFocusMode(mParams);
        }
    }

    /**
     * Appends each size as width, separator, height and a terminator. An empty list yields an
     * empty string.
     */
    private String cameraListToString(List<Camera.Size> sizes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Camera.Size size : sizes) {
            stringBuilder.append(size.width);
            stringBuilder.append(StringDecoder.decode(13482));
            stringBuilder.append(size.height);
            stringBuilder.append(StringDecoder.decode(13483));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null when no camera is open. Otherwise it tries a mode that depends on isFront, then
     * three fixed fallbacks in order. If none is supported and the device lists exactly one mode,
     * that mode is returned; otherwise null, and the caller leaves the focus mode unchanged.
     */
    private String getBestFocusMode(Camera.Parameters parameters, boolean isFront) {
        if (mCamera == null) {
            return null;
        }
        String bestFocusMode;
        if (isFront) {
            bestFocusMode = StringDecoder.decode(13484);
        } else {
            bestFocusMode = StringDecoder.decode(13485);
        }
        if (parameters.getSupportedFocusModes().contains(bestFocusMode)) {
            return bestFocusMode;
        }
        bestFocusMode = StringDecoder.decode(13486);
        if (parameters.getSupportedFocusModes().contains(bestFocusMode)) {
            return bestFocusMode;
        }
        bestFocusMode = StringDecoder.decode(13487);
        if (parameters.getSupportedFocusModes().contains(bestFocusMode)) {
            return bestFocusMode;
        }
        bestFocusMode = StringDecoder.decode(13488);
        if (parameters.getSupportedFocusModes().contains(bestFocusMode)) {
            return bestFocusMode;
        }
        if (parameters.getSupportedFocusModes().size() == 1) {
            return parameters.getSupportedFocusModes().get(0);
        }
        return null;
    }

    /**
     * 获取索引指定的相机、该相机拍摄角度。
     *
     * @param ds DeviceSetting
     */
    private int getCameraAutoAngle(DeviceSetting ds) {
        // With automatic display, the angle is computed from the sensor orientation and the screen
        // rotation of the current camera id. Otherwise the fixed angle from the setting is used.
        if (ds == null) {
            throw new IllegalArgumentException(StringDecoder.decode(13490));
        }
        if (ds.isDisplayAuto()) {
            return getCameraAutoAngle(mCameraID);
        } else {
            return ds.getDisplayAngle();
        }
    }

    /**
     * 检测Android系统是否配备闪光灯
     */
    private boolean hasFlashLight() {
        // Returns false once releaseCamera has cleared mContext, so setFlash then only logs a
        // warning.
        if (null != mContext) {
            return mContext.getPackageManager().hasSystemFeature(StringDecoder.decode(13491));
        } else {
            return false;
        }
    }

    /**
     * 真正的启动相机。
     */
    private boolean realStartCamera(int cameraId) {
        // Opens the device, stores the id, adjusts the parameters and installs the frame callback.
        // Every failure, whether a null result or any Throwable, is reported as onError(-1) and
        // returns false, so startCamera leaves isCameraStart unset.
        BioLog.i(StringDecoder.decode(13492));
        try {
            mCamera = Camera.open(cameraId);
            if (mCamera == null) {
                if (mCameraCallback != null) {
                    mCameraCallback.onError(-1);
                }
                return false;
            }
            // The id must be stored before adjustCameraParams, which compares it with the back
            // camera id and passes it to getCameraAutoAngle.
            this.mCameraID = cameraId;
            if (mCamera != null) {
                mParams = mCamera.getParameters();
                adjustCameraParams();
                // The frame callback is installed only if setCallback ran before startCamera.
                // Setting a callback afterwards only assigns the field and delivers no frames.
                if (mCameraCallback != null) {
                    if (TestUtil.isRunTest() && TestUtil.isDebug(mContext)) {
                        if (TestUtil.isCaptureMode()) {
                            TestUtil.reset();
                        }
                    }
                    mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] bytes, Camera camera) {
                            // Chooses among three frame sources. In test capture mode the live
                            // bytes are saved and forwarded; in mock mode a recorded frame
                            // replaces them, and a missing frame is only logged; otherwise the
                            // live bytes are wrapped. ByteBuffer.wrap shares the array without
                            // copying it.
                            if (bytes != null && mCameraCallback != null) {
                                if (TestUtil.isRunTest() && TestUtil.isDebug(mContext)) {
                                    if (TestUtil.isCaptureMode()) {
                                        TestUtil.saveFrame(bytes);
                                        CameraData data = new CameraData(ByteBuffer.wrap(bytes), mWidth, mHeight, 0, null, 0, 0, mPreviewWidth, mPreviewHeight);
                                        data.setFocusStatus(focusStatus);
                                        mCameraCallback.onPreviewFrame(data);
                                    } else {
                                        if (TestUtil.isMockMode()) {
                                            byte[] data = TestUtil.readFrame();
                                            if (data != null) {
                                                CameraData datas = new CameraData(ByteBuffer.wrap(data), mWidth, mHeight, 0, null, 0, 0, mPreviewWidth, mPreviewHeight);
                                                datas.setFocusStatus(focusStatus);
                                                mCameraCallback.onPreviewFrame(datas);
                                            } else {
                                                BioLog.w(StringDecoder.decode(30942), StringDecoder.decode(30943));
                                            }
                                        } else {
                                            BioLog.w(StringDecoder.decode(30942), StringDecoder.decode(30944));
                                        }
                                    }
                                } else {
                                    CameraData data = new CameraData(ByteBuffer.wrap(bytes), mWidth, mHeight, 0, null, 0, 0, mPreviewWidth, mPreviewHeight);
                                    data.setFocusStatus(focusStatus);
                                    mCameraCallback.onPreviewFrame(data);
                                }
                            }
                        }
                    });
                }
                return true;
            }
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mCameraCallback != null) {
                mCameraCallback.onError(-1);
            }
        } catch (Throwable t) {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mCameraCallback != null) {
                mCameraCallback.onError(-1);
            }
        }
        return false;
    }

    @Override
    public void initCamera(int width, int height, boolean front) {

    }

    /**
     * Caches the current preview size in FalconUtil, then stops the preview, applies the new size
     * and restarts it, because the legacy API does not allow a size change while previewing. If
     * setParameters throws, the exception propagates before the size fields are updated.
     */
    public void changeResolution(int width, int height) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            FalconUtil.setCacheSize(parameters.getPreviewSize());
            parameters.setPreviewSize(width, height);
            mCamera.stopPreview();
            mCamera.setParameters(parameters);
            mCamera.startPreview();
            mWidth = width;
            mHeight = height;
            mPreviewWidth = width;
            mPreviewHeight = height;
        }
    }

    @Override
    public void initCamera(DeviceSetting deviceSetting) {
        if (isCameraInit) {
            return;
        }
        recordLog(StringDecoder.decode(13499), null);
        if (deviceSetting != null) {
            this.mDeviceSetting = deviceSetting;
        }
        isCameraInit = true;
    }

    /**
     * Lets a subclass replace the context; getCameraAutoAngle and hasFlashLight read it later.
     */
    protected void initContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void releaseCamera() {
        if (null != mWorkHandler) {
            mWorkHandler.removeCallbacks(mRestFocusRunnable);
            mWorkHandlerThread.quitSafely();
        }
        stopCamera();
        if (!isCameraInit) {
            return;
        }
        // The context and the surface view are released only when initCamera had run.
        isCameraInit = false;
        this.mContext = null;
        CameraSurfaceView.release();
    }

    @Override
    public void openCamera(DeviceSetting deviceSetting) {
        if (isCameraOpen) {
            return;
        }

        if (deviceSetting != null) {
            this.mDeviceSetting = deviceSetting;
        }
        isCameraOpen = true;
    }

    @Override
    public void startCamera() {
        // The default id is 1; the setting's id is used only when automatic camera choice is off.
        // AndroidCameraUtil may substitute another id based on the camera count, and its track
        // info is logged whether or not the id changed.
        if (!isCameraStart) {
            int cameraId = 1;
            if (mDeviceSetting != null && !mDeviceSetting.isCameraAuto()) {
                cameraId = mDeviceSetting.getCameraID();
            }
            mCameraNumber = Camera.getNumberOfCameras();
            CameraSelectInfo cameraSelectInfo = AndroidCameraUtil.adjustCameraId(mContext, cameraId, mCameraNumber);
            int finalId = cameraSelectInfo.cameraId;
            //不管是否需要调整id，检测结果都需要记录日志
            recordLog(StringDecoder.decode(13517), cameraSelectInfo.trackInfo);
            boolean startSuc = realStartCamera(finalId);
            if (startSuc) {
                isCameraStart = true;
            }
        }
    }

    @Override
    public void closeCamera() {
        if (!isCameraOpen) {
            return;
        }
        isCameraOpen = false;
    }

    @Override
    public void stopCamera() {
        stopPreview();

        if (isCameraStart) {
            if (null != mWorkHandler) {
                mWorkHandler.removeCallbacks(mRestFocusRunnable);
            }
            if (mCamera == null) {
                isCameraStart = false;
                return;
            }
            synchronized (mLock) {
                try {
                    mCamera.release();
                    mCamera = null;
                    isCameraStart = false;
                } catch (Exception e) {
                    BioLog.e(e.toString());
                }
            }
        }
    }

    @Override
    public void stopPreview() {
        if (!isPreviewing) {
            return;
        }
        if (mCamera != null) {
            synchronized (mLock) {
                try {
                    mCamera.setOneShotPreviewCallback(null);
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                } catch (Exception e) {
                    BioLog.e(e.toString());
                }
            }
        }
        mCameraCallback = null;
        isPreviewing = false;
    }

    /**
     * This and the following accessors return fixed null, false or 0 values, or do nothing in this
     * class.
     */
    @Override
    public String getCameraSN() {
        return null;
    }

    @Override
    public String getFirmwareVersion() {
        return null;
    }

    @Override
    public Object getUVCCamera() {
        return null;
    }

    @Override
    public CameraParams getCameraParams() {
        return null;
    }

    @Override
    public void setOntShotPreviewCallback() {

    }

    @Override
    public void setFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener frameAvailableListener) {

    }

    @Override
    public void resumePreview() {

    }

    @Override
    public void setCallback(ICameraCallback callback) {
        this.mCameraCallback = callback;
    }

    /**
     * Null before a successful startCamera and after stopCamera.
     */
    public Camera getCamera() {
        return mCamera;
    }

    public Camera.Parameters getParams() {
        return mParams;
    }

    @Override
    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    @Override
    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    @Override
    public int getColorWidth() {
        return mWidth;
    }

    @Override
    public int getColorHeight() {
        return mHeight;
    }


    @Override
    public Rect getROI() {
        return null;
    }

    @Override
    public boolean isMirror() {
        return false;
    }

    /**
     * Angle computed when the camera was started, or 90 if it never was.
     */
    @Override
    public int getCameraViewRotation() {
        return mCameraViewRotationAngle;
    }


    @Override
    public int getDepthWidth() {
        return 0;
    }

    @Override
    public int getDepthHeight() {
        return 0;
    }

    @Override
    public int getColorMode() {
        return 0;
    }

    @Override
    public PointF depthToColor(PointF pointF) {
        return null;
    }

    @Override
    public PointF colorToDepth(PointF pointF) {
        return null;
    }


    /**
     * 设置闪光灯开关，须在{@linkplain #startCamera startCamera()}方法之后方可进行
     *
     * @param open 打开或关闭
     */
    public void setFlash(boolean open) {
        if (!hasFlashLight()) {
            recordFlashWarnMessage(open, StringDecoder.decode(13513));
            return;
        }

        if (null != mCamera) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters != null) {
                if (open) {
                    parameters.setFlashMode(StringDecoder.decode(13514));
                } else {
                    parameters.setFlashMode(StringDecoder.decode(13515));
                }
                try {
                    mCamera.setParameters(parameters);
                } catch (Throwable t) {
                    recordFlashWarnMessage(open, t.getMessage());
                    BioLog.e(t);
                }
            }
        } else {
            recordFlashWarnMessage(open, StringDecoder.decode(13516) + mCamera);
        }
    }

    /**
     * Builds a message from the decoded fragments: one fragment for the first missing
     * white-balance mode and one more when zoom is unsupported. The message is logged when it is
     * non-empty; if a step throws, the exception message is logged under the same key instead.
     */
    protected void recordCameraParam(Camera.Parameters parameters) {
        String currentTrack = StringDecoder.decode(13500);
        String extinfoKey = StringDecoder.decode(13501);
        Map<String, String> extInfo = new HashMap<>();
        try {
            String whiteBalance = StringDecoder.decode(13502);
            List<String> lightings = parameters.getSupportedWhiteBalance();
            if (!lightings.contains(StringDecoder.decode(13503))) {
                whiteBalance += StringDecoder.decode(13504);
            } else if (!lightings.contains(StringDecoder.decode(13505))) {
                whiteBalance += StringDecoder.decode(13506);
            }
            boolean zoomSupport = parameters.isZoomSupported();
            if (!zoomSupport) {
                whiteBalance += StringDecoder.decode(13507);
            }
            if (!TextUtils.isEmpty(whiteBalance)) {
                extInfo.put(extinfoKey, whiteBalance);
                recordLog(currentTrack, extInfo);
            }
        } catch (Exception e) {
            extInfo.put(extinfoKey, e.getMessage());
            recordLog(currentTrack, extInfo);
        }
    }

    /**
     * Logs a fixed entry together with the requested flash state and the error text as one record.
     */
    private void recordFlashWarnMessage(boolean open, String errorMessage) {
        Map<String, String> extInfo = new HashMap<>();
        extInfo.put(StringDecoder.decode(13493), StringDecoder.decode(13494));
        extInfo.put(StringDecoder.decode(13495), String.valueOf(open));
        extInfo.put(StringDecoder.decode(13496), errorMessage);
        recordLog(StringDecoder.decode(13497), extInfo);
    }

    /**
     * Writes a MetaRecord with fixed fields plus one fixed map entry. extMap is merged afterwards,
     * so a matching key in extMap overrides that entry. Nothing is written when no manager or
     * service exists, and exceptions are only logged.
     */
    protected void recordLog(String trackMsg, Map<String, String> extMap) {
        try {
            if (null != BioServiceManager.getCurrentInstance()) {
                ZimRecordService recordService = BioServiceManager.getCurrentInstance().getBioService(ZimRecordService.class);
                if (null != recordService) {
                    MetaRecord record = new MetaRecord(StringDecoder.decode(13508), StringDecoder.decode(13509), StringDecoder.decode(13510), trackMsg, 1);
                    Map<String, String> recordMap = new HashMap<>();
                    recordMap.put(StringDecoder.decode(13511), StringDecoder.decode(13512));
                    if (null != extMap) {
                        recordMap.putAll(extMap);
                    }
                    recordService.write(record, recordMap);
                }
            }
        } catch (Exception e) {
            BioLog.e(e);
        }
    }

    /**
     * @param cameraId 使用的相机id
     * @return 使用相机id对应的系统所需角度
     * @fun 获取索引指定的相机、该相机拍摄角度。
     */
    private int getCameraAutoAngle(int cameraId) {
        // Combines the sensor orientation with the screen rotation. For a front camera with
        // orientation 270 and ROTATION_0: (270+0)%360=270, then (360-270)%360=90. For a back
        // camera with orientation 90 and ROTATION_90: (90-90+360)%360=0. mContext must be
        // non-null.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(StringDecoder.decode(13489));
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // When BuildConfig.OFFLINE is set, the orientation is forced to 270 for front cameras
            // and 90 for back ones in place of the sensor's value.
            if (BuildConfig.OFFLINE) {
                info.orientation = 270;
            }
            result = (info.orientation + degrees) % 360;
            // Front images are mirrored, so the angle is inverted; the outer %360 maps 360 back to
            // 0.
            result = (360 - result) % 360; // compensate the mirror
        } else {  // back-facing
            if (BuildConfig.OFFLINE) {
                info.orientation = 90;
            }
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        focusStatus = !start;
    }

    @Override
    public void autoFocus(List<Camera.Area> focusAreas, final Camera.AutoFocusCallback callback) {
        try {
            List<Camera.Area> focusAreaList = focusAreas.subList(0, 1);
            Camera.Parameters parameters = mCamera.getParameters();
            int maxFocusParameterNumber = parameters.getMaxNumFocusAreas();
            int maxMeteringParameterNumber = parameters.getMaxNumMeteringAreas();
            if (maxFocusParameterNumber <= 0) {
                if (null != mWorkHandler) {
                    mWorkHandler.post(mRestFocusRunnable);
                }
                callback.onAutoFocus(false, mCamera);
                return;
            }
            if (maxFocusParameterNumber > 0) {
                parameters.setFocusAreas(maxFocusParameterNumber > 1 ? focusAreas : focusAreaList);
            }

            if (maxMeteringParameterNumber > 0) { // 设置测光区域
                // Metering areas are chosen the same way as the focus areas. With a limit of one
                // area and three areas passed in, only the first is used; with a higher limit, the
                // whole list is passed.
                parameters.setMeteringAreas(maxMeteringParameterNumber <= 1 ? focusAreaList : focusAreas);
            }
            parameters.setFocusMode(StringDecoder.decode(13498));
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mWorkHandler) {
                mWorkHandler.post(mRestFocusRunnable);
            }
            callback.onAutoFocus(false, mCamera);
            // 设置自动对焦区域或测光区域出错
            return;
        }
        try {
            // Frames are marked unfocused until the focus callback below sets the flag back to
            // true.
            focusStatus = false;
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    focusStatus = true;
                    if (null != mWorkHandler) {
                        mWorkHandler.postDelayed(mRestFocusRunnable, AUTO_FOCUS_DELAY);
                    }
                    callback.onAutoFocus(success, camera);
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            focusStatus = true;
            if (null != mWorkHandler) {
                mWorkHandler.post(mRestFocusRunnable);
            }
            callback.onAutoFocus(false, mCamera);
        }
    }
}
