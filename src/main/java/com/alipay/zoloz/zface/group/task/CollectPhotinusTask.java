/*
 * Records camera preview frames into a video through a PhotinusEmulator and attaches the finished
 * video as a blob on the ZFaceGroupPresenter. Each frame is tagged with a color, a name and a
 * running index. processImage creates and starts the emulator on the first frame, then feeds it
 * RGB data, and each frame fed also resumes the presenter's Toyger message thread. collect either
 * counts down the presenter's latch at once, when the photinus action is absent, or asks the
 * emulator to complete on an IO thread. The emulator's onFilesReady callback then finishes the
 * work, and per-frame results collected in success and fail lists end up in the presenter's
 * extInfo.
 */
package com.alipay.zoloz.zface.group.task;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.FaceBlobElement;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.video.Frame;
import com.alipay.zoloz.video.PhotinusCallbackListener;
import com.alipay.zoloz.video.PhotinusEmulator;
import com.alipay.zoloz.video.VideoConfig;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;
import com.alipay.zoloz.zface.utils.Tools;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectPhotinusTask implements CollectBlobInfoTask {
    private static final String TAG = null;

    private ZFaceGroupPresenter faceGroupPresenter;
    /**
     * Incremented for every frame passed to addFrame and used as that frame's index. Nothing here
     * sets it back to zero, so indices keep counting after reset.
     */
    private int cameraFrameCount = 0;
    /**
     * Created by initEmulator on the first processed frame and set back to null by reset; null
     * means no recording is under way.
     */
    private PhotinusEmulator mPhotinusEmulator = null;
    /**
     * Built at construction, with its width possibly rounded by initVideoConfig. Its rotation is
     * filled in from the first frame before the emulator is initialized.
     */
    private VideoConfig mVideoConfig = new VideoConfig();
    /**
     * Each entry is a frame's name, index and color joined by a decoded delimiter, filled from
     * onAddFrameMsg. handleVideoReady puts these same list objects into extInfo.
     */
    private ArrayList<String> photinusSuccess = new ArrayList<String>();
    private ArrayList<String> photinusFail = new ArrayList<String>();

    static {
        StringDecoder.init(CollectPhotinusTask.class, 665);
    }

    public CollectPhotinusTask (ZFaceGroupPresenter faceGroupPresenter) {
        this.faceGroupPresenter = faceGroupPresenter;
        initVideoConfig();
    }

    @Override
    public void collect(ZFaceGroupPresenter faceGroupPresenter) {
        // Without the photinus action no video is recorded, so the latch is counted down right
        // away and the emulator is never asked to complete.
        if (!faceGroupPresenter.isContentAction(
                LivenessAction.ACTION_PHOTINUS)) {
            countDown();
            return;
        }
        // The completion result arrives later through onFilesReady, which is where the latch is
        // counted down on success.
        toCompleteVideo();
    }

    /**
     * Every frame reaches the emulator here, with no frame skipping. If the emulator is null the
     * frame is dropped but still counted.
     */
    private void addFrame(byte[] data, HashMap<String, String> info) {
        ++cameraFrameCount;
        if (mPhotinusEmulator != null) {
            mPhotinusEmulator.addFrame(new Frame(data, StringDecoder.decode(12878), info));
        }
        // Resumes the presenter's Toyger message thread after each frame, whether or not the
        // emulator took it.
        changeToygerMsgThreadStatus(false);
    }

    private void changeToygerMsgThreadStatus(boolean pause) {
        if (faceGroupPresenter != null) {
            faceGroupPresenter.mToygerFaceService.changeToygerMsgThreadStatus(pause);
        }
    }

    public void processImage(final int previewWidth, final int previewHeight, TGFrame frame, String color) {
        // Even when nothing is recorded, the message thread is resumed so it is not left paused.
        if (frame == null || faceGroupPresenter == null) {
            changeToygerMsgThreadStatus(false);
            return;
        }
        // Only the first call creates the emulator; later preview sizes and rotations are ignored
        // until reset.
        initEmulator(previewWidth, previewHeight, frame.rotation);
        HashMap<String, String> info = new HashMap<>();
        info.put(Frame.FRAME_COLOR, color);
        info.put(Frame.FRAME_NAME, StringDecoder.decode(12893));
        // The index is read before addFrame increments the count, so a fresh task's first frame
        // gets index 0.
        info.put(Frame.FRAME_INDEX, String.valueOf(cameraFrameCount));
        // Sends the whole backing array of the presenter's RGB buffer, not data taken from the
        // TGFrame.
        addFrame(faceGroupPresenter.mPreviewData.rgbData.array(), info);
    }

    public void initEmulator(int cameraPreviewWidth, int cameraPreviewHeight, int rotation)
    {
        if (mPhotinusEmulator == null) {
            mPhotinusEmulator = new PhotinusEmulator();

            mPhotinusEmulator.setFileName(StringDecoder.decode(12888));
            String emulatorMsg = StringDecoder.decode(12889) + mPhotinusEmulator;
            String tag = StringDecoder.decode(12890);
            BioLog.d(tag, emulatorMsg);

            BioLog.d(tag, StringDecoder.decode(12891) + mVideoConfig.videoWidth + StringDecoder.decode(12892) + mVideoConfig.videoHeight);
            // Rotation must be set before initialize, since this config object is what initialize
            // receives.
            mVideoConfig.rotation = rotation;
            mPhotinusEmulator.initialize(faceGroupPresenter.context, cameraPreviewWidth, cameraPreviewHeight, mVideoConfig);

            // The listener is attached before begin, so callbacks from the started recording reach
            // it.
            mPhotinusEmulator.addCallbackListener(new PhotinusCallbackListener() 
            {
                @Override
                public void onEncodeError(String videoPath, String discardPath) {
                    BioLog.d(StringDecoder.decode(13979), StringDecoder.decode(13980));
                    faceGroupPresenter.videoStatus = StringDecoder.decode(13981);
                    HashMap<String, String> info = new HashMap<>();
                    info.put(StringDecoder.decode(13982), discardPath);
                    info.put(StringDecoder.decode(13983), videoPath);
                    faceGroupPresenter.record(StringDecoder.decode(13984), info);
                }

                @Override
                public void onEncoderMsgReport(String msg) {
                        HashMap<String, String> info = new HashMap<>();
                        info.put(StringDecoder.decode(13985), msg);
                        faceGroupPresenter.record(StringDecoder.decode(13986), info);

                }

                @Override
                public void onAddFrameMsg(Frame frame, boolean success) {
                    // Frames without info are ignored and appear in neither list.
                    if (frame == null || frame.info == null) { return; }
                    String delim = StringDecoder.decode(13978);
                    if (success) {
                        photinusSuccess.add(frame.info.get(Frame.FRAME_NAME) + delim + frame.info.get(Frame.FRAME_INDEX) + delim + frame.info.get(Frame.FRAME_COLOR));
                    } else {
                        photinusFail.add(frame.info.get(Frame.FRAME_NAME) + delim + frame.info.get(Frame.FRAME_INDEX) + delim + frame.info.get(Frame.FRAME_COLOR));
                    }
                }

                @Override
                public void onFilesReady(Uri uri, String orientation) {
                    String filesMsg = StringDecoder.decode(13987) + orientation;
                    BioLog.d(StringDecoder.decode(13988), filesMsg);
                    // Three decoded orientation values are handled. The first stores the video and
                    // finishes, the second is only recorded, and the third sets a status and
                    // counts down without a blob. Any other value does nothing, leaving the latch
                    // waiting.
                    if (orientation.equals(StringDecoder.decode(13989))) {
                        faceGroupPresenter.videoStatus = StringDecoder.decode(13990);
                        handleVideoReady();
                    } else if (orientation.equals(StringDecoder.decode(13991))) {
                        HashMap<String, String> info = new HashMap<>();
                        info.put(StringDecoder.decode(13992), StringDecoder.decode(13993));
                        faceGroupPresenter.record(StringDecoder.decode(13994), info);
                    } else if (orientation.equals(StringDecoder.decode(13995)) ) {
                        faceGroupPresenter.videoStatus = StringDecoder.decode(13996);
                        countDown();
                    }
                }

                @Override
                public void onRecordStart(HashMap<String, String> info) {
                    faceGroupPresenter.record( StringDecoder.decode(13998), info);
                }

                @Override
                public void onRecordEnd(HashMap<String, String> info) {
                    faceGroupPresenter.record(StringDecoder.decode(13997), info);
                }

                @Override
                public void onLockCameraParameterRequest(){
                    return;
                }
            });
            mPhotinusEmulator.begin();
        }
    }

    /**
     * Both the null-latch guard and the thread resume sit inside the presenter check, so with no
     * presenter this has no effect.
     */
    private void countDown() {
        if (faceGroupPresenter != null) {
            if (faceGroupPresenter.countDownLatch != null) {
                faceGroupPresenter.countDownLatch.countDown();
            }
            changeToygerMsgThreadStatus(false);
        }
    }

    /**
     * The success and fail lists go into extInfo by reference, so frames reported after this point
     * still change them.
     */
    private void handleVideoReady() {
        Map<String, Object> extInfo = faceGroupPresenter.mExtInfo;
        if (extInfo != null) {
            extInfo.put(StringDecoder.decode(12879), photinusSuccess);
            extInfo.put(StringDecoder.decode(12880), photinusFail);
        }
        BlobElem elem = new FaceBlobElement();
        elem.type = StringDecoder.decode(12881);
        // Reads the finished video bytes; this runs only from onFilesReady, after the emulator
        // exists.
        elem.content = mPhotinusEmulator.getVideoBytes();
        elem.subType = StringDecoder.decode(12882);
        faceGroupPresenter.otherBlobElem.add(elem);
        countDown();
        recordCollectVideoEnd(StringDecoder.decode(12883));
    }

    private void toCompleteVideo() {
        Tools.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                // If no frame was ever processed the emulator is null and nothing happens, so this
                // task does not count down the latch.
                if (mPhotinusEmulator != null) {
                    String emStr = StringDecoder.decode(13826) + mPhotinusEmulator;
                    BioLog.d(StringDecoder.decode(13827), emStr);
                    // The state is set to awaiting completion before complete is called.
                    mPhotinusEmulator.setCurrentState(PhotinusEmulator.State.AWAITING_COMPLETION);
                    mPhotinusEmulator.complete();
                }
            }
        });
    }

    private void recordCollectVideoEnd(String message) {
        HashMap<String, String> info = new HashMap<>();
        info.put(StringDecoder.decode(12885), message);
        // The whole video config, including any rounded width and the rotation, is recorded as
        // JSON along with the message.
        String videoConfigJSON = JSON.toJSONString(mVideoConfig);
        info.put(StringDecoder.decode(12886), videoConfigJSON);
        faceGroupPresenter.record(StringDecoder.decode(12887), info);
    }

    public void reset() {
        BioLog.d(StringDecoder.decode(12894), StringDecoder.decode(12895));
        if (mPhotinusEmulator != null) {
            // After reset, the next processImage builds and starts a new emulator.
            mPhotinusEmulator.reset();
            mPhotinusEmulator = null;
        }
    }

    private void initVideoConfig() {
        // On matching device models, round the video width down to a multiple of 64
        if (needResizeWidth()) {
            mVideoConfig.videoWidth = findNearestWidth(mVideoConfig.videoWidth);
        }
    }

    private boolean needResizeWidth() {
        if (android.os.Build.MODEL.contains(StringDecoder.decode(12884))) {
            return true;
        }
        return false;
    }

    private int findNearestWidth(int width) {
        // Integer division drops the remainder. For example, 1080/64 = 16, and 16*64 = 1024; any
        // width under 64 becomes 0.
        if (width < 64) {
            return 0;
        }
        return width/64*64;
    }
}
