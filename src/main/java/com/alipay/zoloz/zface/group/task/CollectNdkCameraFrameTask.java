/*
 * Runs the serial step after the parallel tasks, driven by the remote config's acType. In one mode
 * it switches the camera view and grabs a frame after a delay; otherwise it finishes at once.
 * Every branch counts down ndkCameraCountDownLatch exactly once, which toCompleteBlob waits on.
 * releaseCamera2 and reset act only when acType matches a different value and the device supports
 * NDK camera.
 */
package com.alipay.zoloz.zface.group.task;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera2.NDKCameraUtil;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;
import com.alipay.zoloz.zface.utils.Tools;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class CollectNdkCameraFrameTask implements CollectBlobInfoTask {

    public static final int          COLLECT_WAIT_DELAY_MS = 0;
    private final static String      TAG                   = null;
    private ZFaceGroupPresenter mFaceGroupPresenter;

    static {
        StringDecoder.init(CollectNdkCameraFrameTask.class, 652);
    }

    @Override
    public void collect(ZFaceGroupPresenter presenter) {
        mFaceGroupPresenter = presenter;
        String acType = presenter.getRemoteConfig().getColl().getAcType();
        if (StringDecoder.decode(6402).equals(acType)) {
            switch2NdkCamera(presenter.mExtInfo);
        } else {
            //无需收集ac
            mFaceGroupPresenter.ndkCameraCountDownLatch.countDown();
            recordNdkCameraCollectEnd(StringDecoder.decode(6403));
        }
    }

    /**
     * Called after the blob is delivered; it releases the camera view only in the mode checked by
     * needToReset.
     */
    public void releaseCamera2() {
        if (needToReset()) {
            mFaceGroupPresenter.view.releaseCameraView();
        }
    }

    /**
     * Called from the presenter's retry; it switches the view back to camera 1 with true, unlike
     * the false used when collecting.
     */
    public void reset() {
        if (needToReset()) {
            mFaceGroupPresenter.view.switchToCamera1(true);
        }
    }

    /**
     * 针对reset和release判断
     */
    private boolean needToReset() {
        // Both the acType match and NDK support are required; if either fails, release and reset
        // do nothing.
        String acType = mFaceGroupPresenter.getRemoteConfig().getColl().getAcType();
        return StringDecoder.decode(6397).equals(acType)
               && NDKCameraUtil.isSupportNdk(mFaceGroupPresenter.context).isSupport;
    }

    private void recordNdkCameraCollectEnd(String reason) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put(StringDecoder.decode(6398), reason);
        mFaceGroupPresenter.record(StringDecoder.decode(6399), eventMap);
    }

    /**
     * The support check and view switch run on the IO thread. The frame grab is posted to the main
     * looper with a delay so the switched camera can produce preview data first.
     */
    private void switch2NdkCamera(final Map<String, Object> extInfo) {
        BioLog.d(StringDecoder.decode(6400), StringDecoder.decode(6401));
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                if (NDKCameraUtil.isSupportNdk(mFaceGroupPresenter.context).isSupport) {
                    mFaceGroupPresenter.view.releaseCameraView();
                    mFaceGroupPresenter.view.switchToCamera1(false);
                    // give the switched camera time before grabbing a frame
                    Tools.runMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            mFaceGroupPresenter.collectNdkCameraFrame(extInfo);
                            // The latch is counted down only after the frame is in otherBlobElem,
                            // so the blob built next includes it.
                            mFaceGroupPresenter.ndkCameraCountDownLatch.countDown();
                            recordNdkCameraCollectEnd(StringDecoder.decode(14297));
                        }
                    }, 1500L);
                } else {
                    // On unsupported devices no frame is added, but the latch is still counted
                    // down so the blob is built without it.
                    mFaceGroupPresenter.ndkCameraCountDownLatch.countDown();
                    recordNdkCameraCollectEnd(StringDecoder.decode(22867));
                }
            }
        });
    }
}
