/*
 * Runs the extra capture steps that follow face detection, then builds and delivers the final
 * blob. innerHandleFinished stores the face infos and ext info, then starts every task in
 * collectTasks. toCompleteBlob waits on an IO thread until all of them have counted down
 * countDownLatch. It then runs CollectNdkCameraFrameTask as one serial step gated by
 * ndkCameraCountDownLatch, and finally builds the blob from the face infos, ext info and the
 * frames gathered in otherBlobElem. retry rebuilds countDownLatch and resets the tasks so the same
 * sequence can run again.
 */
package com.alipay.zoloz.zface.group;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.ICameraInterface;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.toyger.face.ToygerFaceInfo;
import com.alipay.zoloz.toyger.face.ToygerFaceService;
import com.alipay.zoloz.zface.group.task.CollectBlobInfoTask;
import com.alipay.zoloz.zface.group.task.CollectCameraFrameTask;
import com.alipay.zoloz.zface.group.task.CollectDeviceInfoTask;
import com.alipay.zoloz.zface.group.task.CollectNdkCameraFrameTask;
import com.alipay.zoloz.zface.group.task.CollectPhotinusTask;
import com.alipay.zoloz.zface.group.task.CollectRiskInfoTask;
import com.alipay.zoloz.zface.group.task.CollectScreenFrameTask;
import com.alipay.zoloz.zface.group.task.CollectVideoTask;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;
import com.alipay.zoloz.zface.utils.Tools;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ZFaceGroupPresenter extends ZFacePresenter implements ZGroupPresenterDelegate {

    private static final String      TAG = null;

    /**
     * Every task here must count down countDownLatch once per collect call, on every path, or
     * toCompleteBlob waits forever.
     */
    public List<CollectBlobInfoTask> collectTasks;

    private CollectVideoTask         collectVideoTask;

    private ZFaceActionPresenter     mCurrentPresenter;

    /**
     * Its count always equals collectTasks.size(); it is recreated in retry because a latch at
     * zero cannot be reused.
     */
    public CountDownLatch            countDownLatch;
    /**
     * Count of 1; CollectNdkCameraFrameTask counts it down on each of its branches to release the
     * serial step in toCompleteBlob.
     */
    public CountDownLatch            ndkCameraCountDownLatch = new CountDownLatch(1);

    private CollectNdkCameraFrameTask collectNdkCameraFrameTask;
    //is used to describe video status
    public String                     videoStatus;

    static {
        StringDecoder.init(ZFaceGroupPresenter.class, 442);
    }

    public ZFaceGroupPresenter(ZFaceCallback callback, String metaInfo, AbsSurfaceView view) {
        super(callback, metaInfo, view);
        // The task list is built right after the parent constructor, so getRemoteConfig() must
        // already be usable at that point.
        intCollectTaskList();
    }

    /**
     * Builds one falcon blob from the face infos, the ext info and every element gathered in
     * otherBlobElem, then passes it with the blob manager's key and UTF-8 flag to the parent's
     * onComplete. If the service is null or getExtInfo() returns null, onComplete is never called.
     * Any exception is only logged, which also skips completion.
     */
    private void generateFaceBlobElements(List<ToygerFaceInfo> mToygerFaceInfos) {
        try {
            if (mToygerFaceService != null) {
                Map extInfo = mToygerFaceService.getExtInfo();
                if (extInfo == null) {
                    BioLog.w(TAG, StringDecoder.decode(16381));
                    return;
                }

                recordMotionEnd();

                List blobElements = new ArrayList<>();
                extInfo.put(StringDecoder.decode(16382), StringDecoder.decode(16383));
                blobElements.add(mToygerFaceService.getBlobManager()
                    .generateFalconBlob(mToygerFaceInfos, extInfo, otherBlobElem));
                byte[] key = mToygerFaceService.getBlobManager().getKey();
                BioLog.d(TAG, StringDecoder.decode(16384) + extInfo + StringDecoder.decode(16385) + key.length);
                super.onComplete(blobElements, key, mToygerFaceService.getBlobManager().isUTF8());

                // The field is set in toCompleteBlob before this method runs, so on the normal
                // path the camera view is released here once the blob is delivered.
                if (collectNdkCameraFrameTask != null) {
                    collectNdkCameraFrameTask.releaseCamera2();
                }
            }

        } catch (Exception e) {
            BioLog.w(e);
        }
    }

    /**
     * The video task is added only when the remote config enables recording, so the list holds
     * five tasks without it and six with it. The latch is sized after the list is complete so its
     * count matches; for example, with video enabled the count is 6.
     */
    private void intCollectTaskList() {
        collectTasks = new ArrayList<CollectBlobInfoTask>();
        collectTasks.add(new CollectCameraFrameTask());
        collectTasks.add(new CollectScreenFrameTask());
        collectTasks.add(new CollectDeviceInfoTask());
        collectTasks.add(new CollectRiskInfoTask());
        if (this.getRemoteConfig().getColl().enableRecordVideo) {
            collectVideoTask = new CollectVideoTask(this);
            collectTasks.add(collectVideoTask);
        }

        collectPhotinusTask = new CollectPhotinusTask(this);
        collectTasks.add(collectPhotinusTask);

        countDownLatch = new CountDownLatch(collectTasks.size());
    }

    private void recordCollectParallelEnd() {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        record(StringDecoder.decode(16386), eventMap);
    }

    private void recordCollectSerialEnd() {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        record(StringDecoder.decode(16387), eventMap);
    }

    /**
     * Blocking awaits run on the IO thread so the caller is not held up. Parallel tasks finish
     * first, then the NDK step, then ext info and blob generation, strictly in that order.
     */
    private void toCompleteBlob(final Map<String, Object> extInfo,
                                final List<ToygerFaceInfo> mToygerFaceInfos) {
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                BioLog.d(TAG, StringDecoder.decode(20502));
                try {
                    // If the thread is interrupted, the error is logged and the flow goes on as if
                    // every task had finished.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    //await()会抛出InterruptedException异常，异常一般是由线程A调用线程B的interrupt()引起，正常流程不应该触发该异常
                    BioLog.e(TAG, e.getMessage());
                }

                // videoStatus is copied in only after the parallel latch opens, so it reflects the
                // state after every task has counted down.
                if (null != extInfo) {
                    extInfo.put(StringDecoder.decode(20503), videoStatus);
                }
                recordCollectParallelEnd();

                // A new NDK task is created on every pass and kept in the field so
                // generateFaceBlobElements and retry can reach it.
                collectNdkCameraFrameTask = new CollectNdkCameraFrameTask();
                collectNdkCameraFrameTask.collect(ZFaceGroupPresenter.this);
                try {
                    ndkCameraCountDownLatch.await();
                } catch (InterruptedException e) {
                    BioLog.e(TAG, e.getMessage());
                }
                recordCollectSerialEnd();

                BioLog.d(TAG, StringDecoder.decode(20504));
                generateExtInfoData(extInfo);
                generateFaceBlobElements(mToygerFaceInfos);
            }
        });
    }

    /**
     * Deep-clones the current preview RGB buffer so the captured frame cannot change afterwards.
     * It wraps the frame as a face element, stores the capture time in extInfo and appends the
     * element to otherBlobElem for the blob. The frame is converted before the service null check,
     * so a null mPreviewData fails even when the service is absent.
     */
    public void collectNdkCameraFrame(Map<String, Object> extInfo) {
        TGFrame frame = convert2TGFrame(mPreviewData.deepClone().rgbData.array());
        if (mToygerFaceService == null) {
            return;
        }
        FaceBlobElement blobElement = mToygerFaceService.getBlobManager().generateFaceElem(frame,
            StringDecoder.decode(16388));
        String captureTime = String.valueOf(System.currentTimeMillis());
        extInfo.put(StringDecoder.decode(16389), captureTime);
        otherBlobElem.add(blobElement);
    }

    @Override
    public void commonProcessImage(CameraData data, TGFrame frame) {
        super.processImage(data, frame);
    }

    /**
     * Rotation is the complement of the view rotation; for example, a view rotation of 90 gives
     * 270. Without a camera interface the TGFrame's default rotation is kept. Width and height
     * come from the current preview size.
     */
    protected TGFrame convert2TGFrame(byte[] data) {
        TGFrame frame = new TGFrame();
        frame.data = data;
        frame.frameMode = 0;

        if (mCameraInterface != null) {
            frame.rotation = 360 - mCameraInterface.getCameraViewRotation();
        }

        frame.width = mCameraPreviewWidth;
        frame.height = mCameraPreviewHeight;
        return frame;
    }

    public void handleEvent(int eventId, Map<String, Object> extInfo) {
        if (this.mCurrentPresenter != null) {
            this.mCurrentPresenter.handleEvent(eventId, extInfo);
        }
    }

    /**
     * mExtInfo is stored before the tasks start because they read presenter.mExtInfo. Returning
     * false comes right after the asynchronous wait is scheduled, and completion arrives later
     * through onComplete.
     */
    @Override
    public boolean innerHandleFinished(List<ToygerFaceInfo> mToygerFaceInfos,
                                       Map<String, Object> mExtInfo) {
        BioLog.d(TAG, StringDecoder.decode(16390));
        view.onFrameComplete(false);

        this.mExtInfo = mExtInfo;
        this.mToygerFaceInfos = mToygerFaceInfos;
        for (CollectBlobInfoTask task : collectTasks) {
            task.collect(this);
        }

        this.toCompleteBlob(mExtInfo, mToygerFaceInfos);
        return false;
    }

    @Override
    public void onDegradeToCamera1(String degradeType, String message) {
        recordHoneyNDKDegrade(degradeType, message, StringDecoder.decode(16391));
    }

    /**
     * The video task sees every frame first; the frame then goes to the active action presenter,
     * or to the parent only when no action presenter is set.
     */
    @Override
    public void processImage(CameraData data, TGFrame frame) {
        if (collectVideoTask != null) {
            collectVideoTask.processImage(data, frame);
        }
        if (mCurrentPresenter != null) {
            mCurrentPresenter.processImage(data, frame);
        } else {
            super.processImage(data, frame);
        }
    }

    @Override
    public void record(String key, HashMap<String, String> map) {
        super.record(key, map);
    }

    protected void recordMotionEnd() {
        HashMap<String, String> EventMap = new HashMap<String, String>();
        record(StringDecoder.decode(16392), EventMap);
        BioLog.d(TAG, StringDecoder.decode(16393) + JSON.toJSONString(EventMap));
    }

    @Override
    public void release() {
        super.release();
    }

    public void resetCameraParams() {
        if (mCameraInterface != null) {
            mCameraInterface.resetParams();
        }
    }

    /**
     * A fresh latch is needed because the old one may already be at zero. Resetting the NDK task
     * switches the view back to camera 1 when that mode applies. Camera, video and photinus state
     * are cleared before the parent retry runs.
     */
    @Override
    public void retry(int faceRetryCode) {
        countDownLatch = new CountDownLatch(collectTasks.size());
        ndkCameraCountDownLatch = new CountDownLatch(1);
        if (collectNdkCameraFrameTask != null) {
            collectNdkCameraFrameTask.reset();
        }

        resetCameraParams();
        if (collectVideoTask != null) {
            collectVideoTask.reset();
        }

        if (collectPhotinusTask != null) {
            collectPhotinusTask.reset();
        }
        super.retry(faceRetryCode);
    }

    /**
     * The capture-time key is built from cameraType plus a fixed suffix, so each parameter set in
     * a pass records its own time entry.
     */
    public void saveCameraFrame(String cameraType, Map<String, Object> extInfo) {
        if (mToygerFaceService == null) {
            return;
        }
        TGFrame frame = convert2TGFrame(mPreviewData.deepClone().rgbData.array());
        FaceBlobElement blobElement = mToygerFaceService.getBlobManager().generateFaceElem(frame,
            cameraType);
        String captureTime = String.valueOf(System.currentTimeMillis());
        extInfo.put(cameraType + StringDecoder.decode(16394), captureTime);
        otherBlobElem.add(blobElement);
    }

    public void setCurrentActionPresenter(ZFaceActionPresenter actionPresenter) {
        this.mCurrentPresenter = actionPresenter;
    }

    @Override
    public void stopProcess() {
        BioLog.d(TAG, StringDecoder.decode(16395));
        resetCameraParams();
        super.stopProcess();
    }

}
