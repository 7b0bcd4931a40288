/*
 * The collection part of the face screens' remote config: the pass's time limits, the liveness
 * actions, what is collected after detection (camera parameter groups, video, willing
 * verification) and the video's size and rate.
 */
package com.alipay.zoloz.zface.beans;

import com.alipay.zoloz.toyger.face.LivenessAction;

import java.util.List;

public class Coll {
    public int time;
    public int lift_phone_start_time;
    public int quit_button_start_time;
    public int falconCollectTime;
    public String acType;
    public List<LivenessAction> livenessActions;
    public boolean enableWillingVerify;
    public boolean enableRecordVideo;
    public String cameraParamsTypeAndroid;
    public int videoWidth;
    public int videoHeight;
    public int videoBitrate;
    public int videoFrameInterval;
    public String nlsToken;

    public int getTime() {
        return time;
    }

    public int getLift_phone_start_time() {
        return lift_phone_start_time;
    }

    public int getQuit_button_start_time() {
        return quit_button_start_time;
    }

    public int getFalconCollectTime() {
        return falconCollectTime;
    }

    public String getAcType() {
        return acType;
    }
}
