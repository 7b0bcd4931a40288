/*
 * Runs a face-scan screen whose progress, timeout and quit button are driven by a
 * GarfieldAnimationUtils helper, which reports back through a ProxyGarfieldAnimationListener
 * wrapping an anonymous TimeOutListener. onInitView reads timing values from the presenter's
 * remote config, builds the helper and wires the listener to it. It then hands the helper to the
 * alert utilities, so it relies on createAlertUtils having already set mAlertUtil. Base-class
 * hooks are translated into helper calls: frames call updateDetectFace, resume and retry call
 * reset, and pause and showFrame call cancel. A finished upload plays a success animation, then
 * sends a successful BioResponse to the presenter and closes the screen.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.zoloz.hardware.camera.preview.CameraTextureRender;
import com.alipay.zoloz.hardware.camera.widget.gl.CameraGLSurfaceView;
import com.alipay.zoloz.toyger.ToygerResourceStrings;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.zface.beans.FaceRemoteConfig;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.ui.util.AlertUtil;
import com.alipay.zoloz.zface.ui.utils.AnimationCallback;
import com.alipay.zoloz.zface.ui.utils.GarfieldAlertUtils;
import com.alipay.zoloz.zface.ui.utils.GarfieldAnimationUtils;
import com.alipay.zoloz.zface.ui.utils.ProxyGarfieldAnimationListener;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class GarfieldActivity extends BaseFaceActivity implements
        AlertUtil.AlertClickEvents {
    private final String TAG = StringDecoder.decode(23149);
    private CameraGLSurfaceView mCameraSurfaceView;
    private View mRootView;
    private View mMaskView;
    private TextView mGarfieldScene;
    private String mSceneText;
    private View mBackBtn;
    /**
     * Set by onShowQuit, so that onStart shows the back button again after a restart once the quit
     * time has been reached.
     */
    private boolean isNeedShowBtn = false;
    private GarfieldAnimationUtils mGarfieldAnimationUtils;
    private ProxyGarfieldAnimationListener mProxyGarfieldAnimationListener;
    /**
     * Assigned only in createAlertUtils; onInitView and onTimeOut dereference it directly.
     */
    private GarfieldAlertUtils mAlertUtil;

    @Override
    protected AlertUtil createAlertUtils(int result) {
        // Kept as the concrete type so the Garfield-specific alertTimeOut and setUtils can be
        // called later.
        mAlertUtil = new GarfieldAlertUtils(this, this, result);
        return mAlertUtil;
    }

    @Override
    protected int getLayoutResId() {
        return ZR.layout.activity_garfield;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the theme to be set before super.onCreate for it to apply to the
        // window's views.
        setTheme(ZR.style.FaceTranslucentNoAnimationTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The listener is destroyed and unhooked from the helper before the helper is torn down,
        // so a late timeout cannot call back into a finishing activity.
        if (mProxyGarfieldAnimationListener != null) {
            mProxyGarfieldAnimationListener.destroy();
        }
        if (mGarfieldAnimationUtils != null) {
            mGarfieldAnimationUtils.setTimeOutListener(null);
            mGarfieldAnimationUtils.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFrameComplete(boolean frameComplete) {
        super.onFrameComplete(frameComplete);
        // Every completed frame feeds the helper; this assumes onInitView already created it.
        mGarfieldAnimationUtils.updateDetectFace();
    }

    @Override
    protected void onHasPermissionResume() {
        super.onHasPermissionResume();
        // Timing restarts from zero each time the screen resumes with camera permission.
        mGarfieldAnimationUtils.reset();
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mRootView = (View) findViewById(ZR.id.garfield_layout_all_view);
        mCameraSurfaceView = (CameraGLSurfaceView) findViewById(ZR.id.zface_surface_view);
        mCameraSurfaceView.setCornerSize(getResources()
                .getDimensionPixelSize(ZR.dimen.zface_garfield_dialog_corner));
        mMaskView = (View) findViewById(ZR.id.garfield_root_view);
        mGarfieldScene = (TextView) findViewById(ZR.id.garfield_scene_text);
        mSceneText = mZFacePresenter.getRemoteConfig().getFaceTips().sceneText;
        mBackBtn = (View) findViewById(ZR.id.garfield_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ZR.id.garfield_mask_view).setBackground(ToygerResourceStrings.drawable.garfield_face_bg());
        mBackBtn.setBackground(ToygerResourceStrings.drawable.garfield_x_bg());

        // Fallback of 20 when there is no presenter, config or coll; the value is passed to the
        // helper unconverted. The start times fall back to 0 in that case.
        int time = 20;
        int liftPhoneStartTime = 0;
        int quitButtonStartTime = 0;
        if (mZFacePresenter != null) {
            FaceRemoteConfig remoteConfig = mZFacePresenter.getRemoteConfig();
            if (remoteConfig != null && remoteConfig.getColl() != null) {
                time = remoteConfig.getColl().getTime();
                // Config values are divided by 1000 with integer division, so 8500 becomes 8 and
                // anything under 1000 becomes 0.
                liftPhoneStartTime = remoteConfig.getColl().getLift_phone_start_time() / 1000;
                quitButtonStartTime = remoteConfig.getColl().getQuit_button_start_time() / 1000;
            }
        }
        mGarfieldAnimationUtils = new GarfieldAnimationUtils(this, mRootView, liftPhoneStartTime, quitButtonStartTime, time);
        mProxyGarfieldAnimationListener = new ProxyGarfieldAnimationListener(this, new GarfieldAnimationUtils.TimeOutListener() {
            @Override
            public void onStart() {
                // A non-empty configured scene text wins over the default scan prompt; null and ""
                // both fall back.
                if (mGarfieldScene != null) {
                    if (!TextUtils.isEmpty(mSceneText)) {
                        mGarfieldScene.setText(mSceneText);
                    } else {
                        mGarfieldScene.setText(ToygerResourceStrings.string.zface_garfield_scan_face());
                    }
                }
                // Restores the back button if the quit time was reached before this start.
                if (isNeedShowBtn) {
                    if (mBackBtn != null) {
                        mBackBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTimeOut() {
                // Processing stops before the timeout alert appears, so no more frames are handled
                // while it is shown.
                mZFacePresenter.stopProcess();
                mAlertUtil.alertTimeOut();
            }

            @Override
            public void onShowQuit() {
                if (mBackBtn != null) {
                    mBackBtn.setVisibility(View.VISIBLE);
                    isNeedShowBtn = true;
                }
            }

            @Override
            public void onNoFace() {
                if (mGarfieldScene != null) {
                    mGarfieldScene.setText(ToygerResourceStrings.string.zface_garfield_show_face());
                }
            }

            @Override
            public void onProcessing() {
                // The back button is hidden while processing and on success, so the user cannot
                // back out at that stage.
                mBackBtn.setVisibility(View.INVISIBLE);
                mGarfieldScene.setText(ToygerResourceStrings.string.zface_processing());
            }

            @Override
            public void onSuccess() {
                mBackBtn.setVisibility(View.INVISIBLE);
                mGarfieldScene.setText(StringDecoder.decode(30844));
            }
        });
        mGarfieldAnimationUtils.setTimeOutListener(mProxyGarfieldAnimationListener);
        mAlertUtil.setUtils(mGarfieldAnimationUtils);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running upload keeps its animation through a pause; otherwise the helper is cancelled.
        if (!mIsUploading) {
            mGarfieldAnimationUtils.cancel();
        }
    }

    @Override
    public void onUploadSuccess(final UploadData uploadData) {
        // The helper updates views, so it is called on the UI thread whatever thread reports the
        // upload.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGarfieldAnimationUtils.updateUploadSuccess(new AnimationCallback() {
                    @Override
                    public void onCallback() {
                        // Built only after the success animation ends: success is true, the result
                        // is 500, and the sub code and message are copied from the upload result,
                        // with the message also used as the result message.
                        BioResponse response = new BioResponse();
                        response.setSuccess(true);
                        response.setToken(mZFacePresenter.getBioAppDescription().getBistoken());
                        BioUploadResult bioUploadResult = uploadData.getBioUploadResult();
                        response.subCode = bioUploadResult.subCode;
                        response.subMsg = bioUploadResult.subMsg;
                        response.setResultMessage(bioUploadResult.subMsg);
                        response.setResult(500);
                        response.setTag(mAppTag);

                        // The upload's original data travels in the response's ext map under a
                        // single fixed key.
                        Map<String, String> map = new HashMap<String, String>();
                        String originalData = uploadData.getOriginalData();
                        map.put(StringDecoder.decode(23325), originalData);
                        response.setExt(map);
                        mZFacePresenter.sendResponse(response);
                        // The screen closes right after the response is handed to the presenter.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void retry(int reaseonCode) {
        // The root view is shown again even without a presenter, but the helper is reset and retry
        // is forwarded only when one exists.
        visibleView(View.VISIBLE);
        if (mZFacePresenter != null) {
            mGarfieldAnimationUtils.reset();
            mZFacePresenter.retry(reaseonCode);
        }
    }

    @Override
    public void retryUpload() {
        super.retryUpload();
        visibleView(View.VISIBLE);
        // Unlike retry, this does not reset the timer; it only resumes detection updates.
        mGarfieldAnimationUtils.updateDetectFace();
    }

    @Override
    public void showFrame() {
        // Stops the helper before hiding the root view.
        mGarfieldAnimationUtils.cancel();
        visibleView(View.INVISIBLE);
    }

    void visibleView(int visible) {
        // Writes a static field shared by every CameraTextureRender; both showing and hiding set
        // the same value.
        CameraTextureRender.ANIMRATION = 0.0001f;
        if (mRootView != null) {
            mRootView.setVisibility(visible);
        }
    }

    /**
     * These callbacks have no use on this screen and do nothing.
     */
    @Override
    public void onSurfaceviewInit(double surfaceWidth, double surfaceHeight){

    }


    @Override
    public void onEvent(int eventResult, Map<String, Object> extInfo) {

    }

    @Override
    public void releaseCameraView() {
    }

    @Override
    public void handleFinish(boolean isAgree) {
    }

    @Override
    public void switchToCamera1(boolean enable) {

    }

    @Override
    public void onFrameQualify(Bitmap bitmap, ToygerFaceAttr toygerFaceAttr) {

    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {

    }

    @Override
    public void onPreviewFrame(PreviewData previewData) {

    }

    @Override
    public String getCurrentActionName() {
        // This screen reports no current action; callers receive null.
        return null;
    }
}
