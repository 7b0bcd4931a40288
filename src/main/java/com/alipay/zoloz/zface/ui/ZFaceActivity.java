/*
 * The base of the face screen with liveness actions: the camera circle with its progress ring and
 * tip, the overlay of the current action, and, when the config asks for it, the video agreement,
 * which follows the actions (once the face pass is done its view and presenter get the frames, the
 * face states, which the face algorithm goes on judging, and the good frames, and it finishes the
 * pass). A successful upload ends the verification with the server's answer.
 */
package com.alipay.zoloz.zface.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.videoverify.ZVideoVerifiPresenter;
import com.alipay.zoloz.videoverify.ZVideoVerifyView;
import com.alipay.zoloz.zface.beans.AlertData;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;
import com.alipay.zoloz.zface.ui.util.AlertUtil;
import com.alipay.zoloz.zface.ui.widget.AlgorithmScheduleProgressBar;
import com.calsalia.sme.idv.uat.R;

import drabelio.ap.com.toolkit.ui.CustomTextView;

public abstract class ZFaceActivity extends BaseFaceActivity implements AlertUtil.AlertClickEvents {
    public final Handler safeHandler = new Handler(Looper.getMainLooper());
    public LivenessActionView mCurrentActionView;
    public ZVideoVerifyView mVideoVerifyView;
    public ZVideoVerifiPresenter mVideoVerifiPresenter;
    public AlgorithmScheduleProgressBar mAlgorithmScheduleProgressBar;
    public CustomTextView mZfaceTopTips;
    public boolean mIsShowFrame;
    static final int REQUEST_RECORD = 7;

    @Override
    protected AlertUtil createAlertUtils(int result) {
        return new AlertUtil(this, this, result);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mAlgorithmScheduleProgressBar = findViewById(ZR.id.zface_circle);
        mZfaceTopTips = findViewById(ZR.id.zface_top_tip_tv);
        if (mVideoVerifyView != null) {
            mVideoVerifyView.onInitView(getAlertUtil());
        }
    }

    /**
     * With the agreement, the microphone must be allowed (else its alert) and the playback
     * capture is asked for.
     */
    @Override
    protected void onHasPermissionResume() {
        super.onHasPermissionResume();
        if (mVideoVerifyView == null) {
            return;
        }
        if (!mVideoVerifyView.hasPermission()) {
            requestPermissions(mVideoVerifyView.getPermission().toArray(new String[0]), REQUEST_RECORD);
        } else if (!mVideoVerifyView.hasPlaybackServiceStarted()) {
            mVideoVerifyView.startPlaybackRecordService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD && mVideoVerifyView != null && !mVideoVerifyView.hasPermission()) {
            mVideoVerifyView.alertPermissionFailed((dialog, which) -> onBackPressed());
        }
    }

    public ZFacePresenter getZFacePresenter() {
        return mZFacePresenter;
    }

    /** The tip for a frame: keep the face in the circle until it is seen well. */
    public void setZfaceTopTips(FrameStateData frameStateData) {
        boolean good = frameStateData.tgFaceState != null && frameStateData.tgFaceState.isGoodState();
        updateFaceTopTipsText(getString(good ? R.string.zface_processing : R.string.zface_garfield_scan_face));
    }

    public void updateFaceTopTipsText(final String text) {
        runOnUiThread(() -> {
            if (mZfaceTopTips != null) {
                mZfaceTopTips.setText(text);
            }
        });
    }

    public void onErrorEvent(AlertData alertData) {
        stopProcess();
        getAlertUtil().alertSystemNotSupport(String.valueOf(alertData.type));
    }

    public void stopProcess() {
        if (mVideoVerifiPresenter != null) {
            mVideoVerifiPresenter.stopProcess();
        }
    }

    @Override
    public void retry(int reasonCode) {
        super.retry(reasonCode);
        if (mVideoVerifiPresenter != null) {
            mVideoVerifiPresenter.retry(reasonCode);
        }
    }

    /** The agreement follows the liveness actions: it gets frames once the face pass is done. */
    private boolean agreementRuns() {
        return mVideoVerifiPresenter != null && mZFacePresenter.mToygerFaceInfos != null;
    }

    @Override
    public void onPreviewFrame(PreviewData previewData) {
        if (agreementRuns()) {
            mVideoVerifiPresenter.onPreviewFrame(previewData);
        }
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
        if (agreementRuns()) {
            mVideoVerifiPresenter.onFrameStateUpdate(frameStateData);
        }
    }

    @Override
    public void onFrameQualify(Bitmap bitmap, ToygerFaceAttr attr) {
        if (agreementRuns()) {
            mVideoVerifiPresenter.onHighQualityFrame(bitmap, attr);
        }
    }

    @Override
    public void onUploadSuccess(final UploadData uploadData) {
        runOnUiThread(() -> {
            BioUploadResult result = uploadData.getBioUploadResult();
            BioResponse response = new BioResponse();
            response.setSuccess(true);
            response.subCode = result.subCode;
            response.subMsg = result.subMsg;
            response.setResultMessage(result.subMsg);
            response.setResult(result.productRetCode);
            response.setTag(mAppTag);
            mZFacePresenter.sendResponse(response);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mVideoVerifyView != null) {
            mVideoVerifyView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoVerifyView != null) {
            mVideoVerifyView.onDestroy();
        }
        if (mVideoVerifiPresenter != null) {
            mVideoVerifiPresenter.release();
        }
        super.onDestroy();
    }
}
