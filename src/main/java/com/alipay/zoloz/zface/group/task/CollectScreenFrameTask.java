/*
 * Captures the camera surface view into a bitmap with PixelCopy and adds it as a face blob element
 * to the ZFaceGroupPresenter. collect skips the capture when FalconUtil reports that no screen
 * collection is needed, or when the surface is not a CameraSurfaceView. Every path (skip, copy
 * result or exception) records an end event and counts down the presenter's latch exactly once.
 */
package com.alipay.zoloz.zface.group.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.PixelCopy;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.impl.util.FalconUtil;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.toyger.blob.BitmapHelper;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class CollectScreenFrameTask implements CollectBlobInfoTask {

    /**
     * Set at the start of collectScreenFrame and read by recordScreenCollectEnd, so it must be
     * assigned before any record call.
     */
    private ZFaceGroupPresenter mFaceGroupPresenter;

    @Override
    public void collect(ZFaceGroupPresenter faceGroupPresenter) {
        collectScreenFrame(faceGroupPresenter);
    }

    private void recordScreenCollectEnd(String message) {
        HashMap<String, String> info = new HashMap<>();
        info.put(StringDecoder.decode(10088), message);
        mFaceGroupPresenter.record(StringDecoder.decode(10089), info);
    }

    /**
     * PixelCopy requires API level 24, which is why this lint check is suppressed.
     */
    @SuppressLint("NewApi")
    protected void collectScreenFrame(final ZFaceGroupPresenter faceGroupPresenter) {
        final Map extInfo = faceGroupPresenter.mExtInfo;
        // Assigned before the early returns below because recordScreenCollectEnd reads this field.
        mFaceGroupPresenter = faceGroupPresenter;
        if (!FalconUtil.needCollectScreen(extInfo)) {
            recordScreenCollectEnd(StringDecoder.decode(10091));
            faceGroupPresenter.countDownLatch.countDown();
            return;
        }

        final AbsSurfaceView mSurfaceView = faceGroupPresenter.mSurfaceView;
        if (!(mSurfaceView instanceof CameraSurfaceView)) {
            recordScreenCollectEnd(StringDecoder.decode(10091));
            faceGroupPresenter.countDownLatch.countDown();
            return;
        }
        final CameraSurfaceView surfaceView = (CameraSurfaceView) mSurfaceView;
        // The bitmap's width is the preview height and its height the preview width; RGB_565
        // stores two bytes per pixel.
        final Bitmap bitmap = Bitmap.createBitmap(faceGroupPresenter.mCameraPreviewHeight, faceGroupPresenter.mCameraPreviewWidth, Bitmap.Config.RGB_565);
        try {
            // The listener runs on the surface view's handler, so the blob and latch updates
            // happen asynchronously after this method returns.
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int i) {
                            // On any non-success result nothing is added, but the end event and
                            // countdown still run.
                            if (i == PixelCopy.SUCCESS) {
                                Bitmap reverse = BitmapHelper.reverseBitmap(bitmap, 0);
                                FaceBlobElement father = faceGroupPresenter.mToygerFaceService.getBlobManager().generateFaceElem(reverse, StringDecoder.decode(3732));
                                faceGroupPresenter.otherBlobElem.add(father);
                                // Only on success, the capture time in milliseconds is stored as a
                                // string in extInfo.
                                extInfo.put(StringDecoder.decode(3733), String.valueOf(System.currentTimeMillis()));
                            }
                            recordScreenCollectEnd(StringDecoder.decode(3734));
                            faceGroupPresenter.countDownLatch.countDown();
                        }
                    },
                    surfaceView.getHandler());
        }catch (Exception e){
            BioLog.e(e);
            recordScreenCollectEnd(StringDecoder.decode(10090) + e.getMessage());
            faceGroupPresenter.countDownLatch.countDown();
        }
    }

}
