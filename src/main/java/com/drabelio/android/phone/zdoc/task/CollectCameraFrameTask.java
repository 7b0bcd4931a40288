/*
 * Walks through groups of camera parameters on a one-thread scheduler. Each group is applied to
 * the fragment's camera, and a frame is saved under that group one interval later. collect parses
 * the groups from the current page's module config, schedules the setCameraParam runnable at a
 * fixed delay, and applies the first group at once. Each tick saves a frame, records it, advances
 * currentIndex and applies the next group. Once the index passes the end, the task stops the
 * scheduler, resets the camera and counts down the fragment's latch, which every exit path of
 * collect also does.
 */
package com.drabelio.android.phone.zdoc.task;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.impl.CameraType;
import com.alipay.zoloz.hardware.camera.impl.util.FalconUtil;
import com.drabelio.android.phone.zdoc.fragment.ZdocAlgorithmFragment;
import com.drabelio.android.phone.zdoc.module.DocModule;

import hienvt.StringDecoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CollectCameraFrameTask implements CollectBlobInfoTask {
    public List<List<CameraType>> cameraParamList;
    public static final int WAIT_TIME = 0;
    private static final String TAG = null;

    private int currentIndex;
    private ScheduledFuture<?> future;
    private ZdocAlgorithmFragment mZdocAlgorithmFragment;
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    protected int mFalconCollectTime;

    /**
     * Sets the interval between saved frames to 800 ms. A configured value can only raise it: 500
     * gives 800 and 1200 gives 1200. A null module or a null coll leaves it at 800.
     */
    private void initFalconCollectTime(ZdocAlgorithmFragment fragment) {
        mFalconCollectTime = 800;
        int currentIndex = fragment.getCurrentPageNumberIndex();
        DocModule module = (DocModule) fragment.getRemoteConfig().getModules().get(currentIndex);
        if (module == null) {
            return;
        }
        if (module.getColl() != null) {
            mFalconCollectTime = Math.max(module.getColl().getFalconCollectTime(), 800);
        }
    }

    Runnable setCameraParam = new Runnable() {
        @Override
        public void run() {
            // The finish happens on the tick after the last save. With three groups and 800 ms,
            // the ticks at 800, 1600 and 2400 save groups 0, 1 and 2, and the tick at 3200
            // finishes.
            if (currentIndex >= cameraParamList.size()) {
                onFinishCollectCameraFrame();
                return;
            }

            String cameraType = FalconUtil.generateGroupCameraType(cameraParamList.get(currentIndex));
            String logTag = StringDecoder.decode(20273);
            BioLog.d(logTag, StringDecoder.decode(20270) + System.currentTimeMillis() + StringDecoder.decode(20271) + currentIndex + StringDecoder.decode(20272) + cameraType);
            // The frame is weighted 1.0 only when the generated type equals one decoded string;
            // every other type is weighted 0.5.
            float weight = StringDecoder.decode(20274).equals(cameraType) ? 1.0f : 0.5f;
            mZdocAlgorithmFragment.saveCameraFrame(cameraType, weight);
            recordCollectCamera(currentIndex, cameraType);

            // The next group is applied right after this save, so it stays on the camera for a
            // full interval before the next tick saves under it.
            currentIndex++;
            if (currentIndex < cameraParamList.size()) {
                BioLog.d(logTag, StringDecoder.decode(20275) + currentIndex);
                setCameraParameter(cameraParamList.get(currentIndex));
            }
        }
    };

    /**
     * Stops further ticks before resetting the camera parameters. The latch countdown then
     * releases whatever is waiting on this collection.
     */
    private void onFinishCollectCameraFrame() {
        future.cancel(false);
        scheduler.shutdown();
        mZdocAlgorithmFragment.resetCameraParams();
        mZdocAlgorithmFragment.getCountDownLatch().countDown();
        recordCollectCameraEnd();

        BioLog.d(StringDecoder.decode(215), StringDecoder.decode(214) + System.currentTimeMillis());
    }

    private void recordCollectCamera(int current, String cameraType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decode(216), current + "");
        params.put(StringDecoder.decode(217), cameraType);
        this.mZdocAlgorithmFragment.record(StringDecoder.decode(218), params);
    }

    private void recordCollectCameraEnd() {
        HashMap<String, String> params = new HashMap<String, String>();
        this.mZdocAlgorithmFragment.record(StringDecoder.decode(219), params);
    }

    /**
     * Resets the index, so a later call starts again from the first group.
     */
    @Override
    public void collect(final ZdocAlgorithmFragment zdocAlgorithmFragment) {
        initFalconCollectTime(zdocAlgorithmFragment);
        this.mZdocAlgorithmFragment = zdocAlgorithmFragment;
        this.currentIndex = 0;
        int pageIndex = zdocAlgorithmFragment.getCurrentPageNumberIndex();
        DocModule module = (DocModule) zdocAlgorithmFragment.getRemoteConfig().getModules().get(pageIndex);

        // When parameter collection is off, nothing is scheduled and the latch is released at
        // once.
        if (module.getColl() != null && module.getColl().isCollCameraParam()) {
            String cameraParamsTypeAndroid = module.getColl().cameraParamsTypeAndroid;
            try {
                cameraParamList = FalconUtil.parsePairCameraParameters(Arrays.asList(cameraParamsTypeAndroid.split(StringDecoder.decode(220))));
                // The first run comes one interval after scheduling, which gives the group applied
                // on the next line time to take effect.
                if (scheduler.isShutdown()) {
                    scheduler = Executors.newScheduledThreadPool(1);
                }
                future = scheduler.scheduleWithFixedDelay(setCameraParam, mFalconCollectTime, mFalconCollectTime, TimeUnit.MILLISECONDS);
                setCameraParameter(cameraParamList.get(currentIndex));
            } catch (Exception e) {
                BioLog.e(e);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(StringDecoder.decode(221), e.getMessage());
                map.put(StringDecoder.decode(222), cameraParamsTypeAndroid);
                zdocAlgorithmFragment.record(StringDecoder.decode(223), map);
                zdocAlgorithmFragment.getCountDownLatch().countDown();
            }
            return;
        }
        zdocAlgorithmFragment.getCountDownLatch().countDown();
    }

    /**
     * If the fragment has no camera interface, the group is skipped, but the tick still saves a
     * frame under its type.
     */
    protected void setCameraParameter(List<CameraType> cameraParams) {
        if (mZdocAlgorithmFragment.getCameraInterface() != null) {
            mZdocAlgorithmFragment.getCameraInterface().setCameraParams(cameraParams);
        }
    }

    // Prepares the encoded strings used by this class
    static {
        StringDecoder.init(CollectCameraFrameTask.class, 684);
    }

}
