/*
 * The base of the face screens: it shows the screen's layout, makes the presenter for the
 * verification whose token it was started with (over the layout's camera view), makes the
 * screen's alerts, lets the screen set up its views, and starts the pass once the camera may be
 * used. A back press quits the verification with the quit response.
 */
package com.alipay.zoloz.zface.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.presenter.ZFaceBasePresenter;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;
import com.alipay.zoloz.zface.ui.util.AlertUtil;

import java.util.Map;

public abstract class BaseFaceActivity extends Activity implements ZFaceCallback {
    /** The response code of a verification the user quit. */
    public static final int QUIT = 301;

    public ZFacePresenter mZFacePresenter;
    protected String mAppTag;
    protected boolean mIsUploading;
    private AlertUtil alertUtil;

    protected abstract int getLayoutResId();

    protected abstract AlertUtil createAlertUtils(int result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        if (BioServiceManager.getCurrentInstance() == null) {
            BioServiceManager.createInstance(this);
        }
        mAppTag = getIntent().getStringExtra(BioServiceManager.KEY_BIO_TOKEN);
        mZFacePresenter = (ZFacePresenter) createPresenter(this, (AbsSurfaceView) findViewById(ZR.id.zface_surface_view));
        alertUtil = createAlertUtils(0);
        onInitView();
    }

    /** The presenter of the pass; a screen with liveness actions makes its own. */
    protected ZFaceBasePresenter createPresenter(ZFaceCallback callback, AbsSurfaceView surfaceView) {
        return new ZFacePresenter(callback, mAppTag, surfaceView);
    }

    protected AlertUtil getAlertUtil() {
        return alertUtil;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onHasPermissionResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mZFacePresenter != null) {
            mZFacePresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        sendResponse(QUIT, CodeConstants.USER_QUITE);
        finish();
    }

    /** Ends the verification for the caller with the code and sub-code. */
    public void sendResponse(int code, String subCode) {
        BioResponse response = new BioResponse();
        response.setResult(code);
        response.subCode = subCode;
        response.setTag(mAppTag);
        if (mZFacePresenter != null) {
            mZFacePresenter.sendResponse(response);
        }
    }

    protected void onInitView() {
    }

    /** The camera may be used: the pass starts (again). */
    protected void onHasPermissionResume() {
        if (mZFacePresenter != null) {
            mZFacePresenter.resume();
        }
    }

    public void retry(int reasonCode) {
        if (mZFacePresenter != null) {
            mZFacePresenter.retry(reasonCode);
        }
    }

    public void retryUpload() {
        mIsUploading = false;
    }

    public void handleFinish(boolean isAgree) {
        if (!isAgree) {
            onBackPressed();
        }
    }

    public void showFrame() {
    }

    public void onSurfaceviewInit(double surfaceWidth, double surfaceHeight) {
    }

    @Override
    public void onFrameQualify(Bitmap bitmap, ToygerFaceAttr attr) {
    }

    public String getCurrentActionName() {
        return null;
    }

    @Override
    public void onPreviewFrame(PreviewData previewData) {
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
    }

    @Override
    public void onEvent(int event, Map<String, Object> data) {
    }

    @Override
    public void onFrameComplete(boolean success) {
        mIsUploading = true;
    }

    @Override
    public void onUploadSuccess(UploadData uploadData) {
    }

    @Override
    public void changePageColor(String color) {
    }

    @Override
    public void releaseCameraView() {
    }

    @Override
    public void switchToCamera1(boolean restart) {
    }
}
