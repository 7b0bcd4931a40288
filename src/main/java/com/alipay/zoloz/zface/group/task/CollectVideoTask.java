/*
 * Records camera preview frames into a video with a PhotinusEmulator and attaches the finished
 * video as a blob on the ZFaceGroupPresenter. Video size, bitrate and frame interval come from
 * defaults, an optional device-specific width rounding and the presenter's remote collection
 * config. processImage starts the emulator on the first frame and hands it every
 * videoFrameInterval-th frame. collect asks the emulator to complete on an IO thread, and
 * onFilesReady stores the video and counts down the presenter's latch.
 */
package com.alipay.zoloz.zface.group.task;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.video.Frame;
import com.alipay.zoloz.video.PhotinusCallbackListener;
import com.alipay.zoloz.video.PhotinusEmulator;
import com.alipay.zoloz.video.VideoConfig;
import com.alipay.zoloz.zface.beans.Coll;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;
import com.alipay.zoloz.zface.utils.Tools;

import hienvt.StringDecoder;

import java.util.HashMap;

public class CollectVideoTask implements CollectBlobInfoTask {
    private static final String TAG = null;

    private ZFaceGroupPresenter faceGroupPresenter;
    /**
     * Counts every frame seen, including skipped ones, to decide which frames go to the emulator.
     */
    private int cameraFrameCount = 0;
    /**
     * Null until the first processImage and again after reset.
     */
    private PhotinusEmulator mPhotinusEmulator = null;
    private VideoConfig mVideoConfig = new VideoConfig();

    static {
        StringDecoder.init(CollectVideoTask.class, 397);
    }

    public CollectVideoTask (ZFaceGroupPresenter faceGroupPresenter) {
        this.faceGroupPresenter = faceGroupPresenter;
        initVideoConfig();
    }

    @Override
    public void collect(ZFaceGroupPresenter faceGroupPresenter) {
        // Unlike CollectPhotinusTask, this always completes the video without checking for a
        // liveness action.
        toCompleteVideo();
    }

    public void addFrame(byte[] data) {
        ++cameraFrameCount;
        if (mPhotinusEmulator != null &&
                cameraFrameCount % mVideoConfig.videoFrameInterval == 0) { // 跳帧
            mPhotinusEmulator.addFrame(new Frame(data, StringDecoder.decode(9012)));
        }
    }

    /**
     * There are no null checks here, so cameraData, frame and the presenter's preview data must
     * all be present.
     */
    public void processImage(CameraData cameraData, TGFrame frame) {
        final int previewWidth = cameraData.getPreviewWidth();
        final int previewHeight = cameraData.getPreviewHeight();
        // Only the first call creates the emulator with this preview size and rotation.
        initEmulator(previewWidth, previewHeight, frame.rotation);
        addFrame(faceGroupPresenter.mPreviewData.rgbData.array());
    }

    public void initEmulator(int cameraPreviewWidth, int cameraPreviewHeight, int rotation)
    {
        if (mPhotinusEmulator == null) {
            mPhotinusEmulator = new PhotinusEmulator();

            String emStr = StringDecoder.decode(9013) + mPhotinusEmulator;
            String tag = StringDecoder.decode(9014);
            BioLog.d(tag, emStr);

            BioLog.d(tag, StringDecoder.decode(9015) + mVideoConfig.videoWidth + StringDecoder.decode(9016) + mVideoConfig.videoHeight);
            // Rotation goes into the config before initialize reads it.
            mVideoConfig.rotation = rotation;
            mPhotinusEmulator.initialize(faceGroupPresenter.context, cameraPreviewWidth, cameraPreviewHeight, mVideoConfig);

            //attaching listener to handle state change of the emulator
            mPhotinusEmulator.addCallbackListener(new PhotinusCallbackListener() {
                @Override
                public void onEncodeError(String videoPath, String discardPath) {
                    BioLog.d(StringDecoder.decode(2037), StringDecoder.decode(2038));
                    faceGroupPresenter.videoStatus = StringDecoder.decode(2039);
                    HashMap<String, String> info = new HashMap<>();
                    info.put(StringDecoder.decode(2040), discardPath);
                    info.put(StringDecoder.decode(2041), videoPath);
                    faceGroupPresenter.record(StringDecoder.decode(2042), info);
                }

                @Override
                public void onEncoderMsgReport(String msg) {
                    HashMap<String, String> info = new HashMap<>();
                    info.put(StringDecoder.decode(2043), msg);
                    faceGroupPresenter.record(StringDecoder.decode(2044), info);
                }

                @Override
                public void onAddFrameMsg(Frame frame, boolean success) {
                }

                @Override
                public void onFilesReady(Uri uri, String orientation) {
                    String filesMsg = StringDecoder.decode(2045) + orientation;
                    BioLog.d(StringDecoder.decode(2046), filesMsg);
                    // One decoded orientation value stores the video and finishes, another is only
                    // recorded, and a third sets a status and counts down without a blob. Other
                    // values do nothing.
                    if (orientation.equals(StringDecoder.decode(2047))) {
                        faceGroupPresenter.videoStatus = StringDecoder.decode(2048);
                        handleVideoReady();
                    } else if (orientation.equals(StringDecoder.decode(2049))) {
                        HashMap<String, String> info = new HashMap<>();
                        info.put(StringDecoder.decode(2050), StringDecoder.decode(2051));
                        faceGroupPresenter.record(StringDecoder.decode(2052), info);
                    } else if (orientation.equals(StringDecoder.decode(2053))) {
                        faceGroupPresenter.videoStatus = StringDecoder.decode(2054);
                        // Counts down the latch directly, without resuming any message thread.
                        faceGroupPresenter.countDownLatch.countDown();
                    }
                }

                @Override
                public void onRecordStart(HashMap<String, String> info) {
                    faceGroupPresenter.record( StringDecoder.decode(2056), info);
                }

                @Override
                public void onRecordEnd(HashMap<String, String> info) {
                    faceGroupPresenter.record(StringDecoder.decode(2055), info);
                }

                @Override
                public void onLockCameraParameterRequest(){
                    return;
                }
            });
            mPhotinusEmulator.begin();
        }
    }

    private void handleVideoReady() {
        BlobElem elem = new FaceBlobElement();
        elem.type = StringDecoder.decode(9005);

        // Video bytes are read only after the emulator reports its files ready.
        elem.content = mPhotinusEmulator.getVideoBytes();
        elem.subType = StringDecoder.decode(9006);
        faceGroupPresenter.otherBlobElem.add(elem);
        faceGroupPresenter.countDownLatch.countDown();
        recordCollectVideoEnd(StringDecoder.decode(9007));
    }

    private void toCompleteVideo() {
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // If no frame was ever processed, nothing completes and this task never counts
                // down the latch.
                if (mPhotinusEmulator != null) {
                    String emStr = StringDecoder.decode(2093) + mPhotinusEmulator;
                    BioLog.d(StringDecoder.decode(2094), emStr);
                    mPhotinusEmulator.setCurrentState(PhotinusEmulator.State.AWAITING_COMPLETION);
                    mPhotinusEmulator.complete();
                }
            }
        });
    }

    private void recordCollectVideoEnd(String message) {
        HashMap<String, String> info = new HashMap<>();
        info.put(StringDecoder.decode(9009), message);
        String videoConfigJSON = JSON.toJSONString(mVideoConfig);
        info.put(StringDecoder.decode(9010), videoConfigJSON);
        faceGroupPresenter.record(StringDecoder.decode(9011), info);
    }

    /**
     * The frame counter is kept, so after reset the interval check continues from the old count.
     */
    public void reset() {
        BioLog.d(StringDecoder.decode(9017), StringDecoder.decode(9018));
        if (mPhotinusEmulator != null) {
            mPhotinusEmulator.reset();
            mPhotinusEmulator = null;
        }
    }

    private void initVideoConfig() {
        // On matching device models, round the video width down to a multiple of 64
        if (needResizeWidth()) {
            mVideoConfig.videoWidth = findNearestWidth(mVideoConfig.videoWidth);
        }

        // Remote collection config overrides size, bitrate and frame interval
        Coll collConfig = faceGroupPresenter.getRemoteConfig().getColl();
        // The remote size is used only when both width and height are positive, and it replaces
        // any rounded width, so a remote width is taken as given rather than rounded to 64.
        // Bitrate is copied even when it is zero; the interval only when it is nonzero.
        if (collConfig.videoWidth > 0 && collConfig.videoHeight > 0) {
            mVideoConfig.videoWidth = collConfig.videoWidth;
            mVideoConfig.videoHeight = collConfig.videoHeight;
        }
        mVideoConfig.videoBitrate = collConfig.videoBitrate;
        if (collConfig.videoFrameInterval != 0) {
            mVideoConfig.videoFrameInterval = collConfig.videoFrameInterval;
        }
    }

    private boolean needResizeWidth() {
        if (android.os.Build.MODEL.contains(StringDecoder.decode(9008))) {
            return true;
        }
        return false;
    }

    /**
     * For example, 720/64 = 11, and 11*64 = 704; widths under 64 give 0.
     */
    private int findNearestWidth(int width) {
        if (width < 64) {
            return 0;
        }
        return width/64*64;
    }
}
