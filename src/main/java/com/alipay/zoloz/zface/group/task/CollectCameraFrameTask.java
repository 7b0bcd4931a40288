/*
 * Captures one frame per configured camera parameter set, using a single-thread scheduler. collect
 * parses the parameter sets from remote config and applies the first set. Every mFalconCollectTime
 * ms the runnable captures a frame under the current set, then applies the next. After the last
 * capture it stops the scheduler, restores camera parameters and counts down the presenter's
 * latch. When no capture is needed, or parsing fails, the latch is counted down at once.
 */
package com.alipay.zoloz.zface.group.task;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.ICameraInterface;
import com.alipay.zoloz.hardware.camera.impl.CameraType;
import com.alipay.zoloz.hardware.camera.impl.util.FalconUtil;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;

import hienvt.StringDecoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CollectCameraFrameTask implements CollectBlobInfoTask {

	protected int mFalconCollectTime;
	
	public static final int WAIT_TIME = 0;
	
	private static final String TAG = null;
    private ZFaceGroupPresenter mFaceGroupPresenter;
    private ScheduledFuture<?> future;
    //保存所有camera参数信息
    public List<List<CameraType>> cameraParamList;
    private int currentIndex;
    private ScheduledExecutorService scheduler;

    static {
        StringDecoder.init(CollectCameraFrameTask.class, 677);
    }
    
    /**
     * The interval never drops below 800 ms; for example, a configured 500 gives 800 and 1200
     * stays 1200.
     */
    private void initFalconCollectTime(ZFaceGroupPresenter mFaceGroupPresenter) {
		mFalconCollectTime = 800;
        if (mFaceGroupPresenter.getRemoteConfig() != null && mFaceGroupPresenter.getRemoteConfig().getColl() != null) {
            mFalconCollectTime = Math.max(mFaceGroupPresenter.getRemoteConfig().getColl().getFalconCollectTime(), 800);
        }
	}

	/**
	 * Each tick captures under the set applied on the previous tick, so N sets need N+1 ticks. For
	 * example, with N=2: collect applies set 0, tick 1 captures 0 and applies 1, tick 2 captures
	 * 1, and tick 3 finishes.
	 */
	Runnable setCameraParam = new Runnable() {
        @Override
        public void run() {
            if (currentIndex >= cameraParamList.size()) {
                //完成queue所有camera参数设置，结束任务
                onFinishCollectCameraFrame();
                return;
            }
            //set & capture
            String cameraType = FalconUtil.generateGroupCameraType(cameraParamList.get(currentIndex));
            String msg = StringDecoder.decode(5723) + System.currentTimeMillis() + StringDecoder.decode(5724)
                    + currentIndex + StringDecoder.decode(5725) + cameraType;
            String logTag = StringDecoder.decode(5726);
            BioLog.d(logTag, msg);
            mFaceGroupPresenter.saveCameraFrame(cameraType, mFaceGroupPresenter.mExtInfo);
            recordCollectCamera(currentIndex, cameraType);
            currentIndex++;

            //next setParam
            if (currentIndex < cameraParamList.size()) {
                msg = StringDecoder.decode(5727) + currentIndex;
                BioLog.d(logTag, msg);
                setCameraParameter(cameraParamList.get(currentIndex));
            }
        }
    };

    /**
     * 结束单张图片收集任务
     */
    private void onFinishCollectCameraFrame() {
        // This is called from inside the scheduled runnable, so cancel(false) only stops later
        // ticks without interrupting the current one.
        future.cancel(false);
        scheduler.shutdown();
        mFaceGroupPresenter.resetCameraParams();
        // This is the single countDown for the normal path; it comes after the camera parameters
        // are reset.
        mFaceGroupPresenter.countDownLatch.countDown();

        recordCollectCameraEnd();
        String msg = StringDecoder.decode(19832) + System.currentTimeMillis();
        BioLog.d(StringDecoder.decode(19833), msg);
    }

    /**
     * 记录camera帧好耗时等
     */
    private void recordCollectCamera(int currentIndex, String cameraType) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put(StringDecoder.decode(19834), String.valueOf(currentIndex));
        eventMap.put(StringDecoder.decode(19835), cameraType);
        mFaceGroupPresenter.record(StringDecoder.decode(19836), eventMap);
    }

    /**
     * 整个收集camera结束
     */
    private void recordCollectCameraEnd() {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        mFaceGroupPresenter.record(StringDecoder.decode(19837), eventMap);
    }

    @Override
    public void collect(ZFaceGroupPresenter presenter) {
    	// A new scheduler is made on every call because the previous one is shut down when a pass
    	// finishes, so retry can run collect again.
    	scheduler = Executors.newScheduledThreadPool(1);
    	initFalconCollectTime(presenter);
        mFaceGroupPresenter = presenter;
        currentIndex = 0;
        if (!FalconUtil.needCollectCameraFrame(presenter.mExtInfo)) {
            //不需要启动参数设置+捕获图片
        	presenter.countDownLatch.countDown();
            return;
        }
        String cameraParametersAndroid = presenter.getRemoteConfig().getColl().cameraParamsTypeAndroid;
        //本地数据校验
        try {
             cameraParamList = FalconUtil.parsePairCameraParameters(Arrays.asList(cameraParametersAndroid.split(StringDecoder.decode(19838))));

            //收集
            future = scheduler.scheduleWithFixedDelay(setCameraParam, mFalconCollectTime, mFalconCollectTime, TimeUnit.MILLISECONDS);
            // The first set is applied immediately, so the first tick, one interval later, already
            // captures under it.
            setCameraParameter(cameraParamList.get(currentIndex));
        } catch (Exception e) {
            BioLog.e(e);
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put(StringDecoder.decode(19839), e.getMessage());
            eventMap.put(StringDecoder.decode(19840), cameraParametersAndroid);
            presenter.record(StringDecoder.decode(19841), eventMap);
            scheduler.shutdownNow();
            presenter.countDownLatch.countDown();
        }
    }

    /**
     * 执行设置参数，产生帧事件
     */
    protected void setCameraParameter(List<CameraType> params) {
        ICameraInterface cameraInterface = mFaceGroupPresenter.mCameraInterface;
        if (cameraInterface != null) {
            cameraInterface.setCameraParams(params);
        }
    }
}
