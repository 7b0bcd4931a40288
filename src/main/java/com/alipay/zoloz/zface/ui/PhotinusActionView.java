/*
 * Liveness action view that colors the full background and the circle frame, and forwards a few
 * event codes to the group presenter. changeColor parses the given rgb string through ObjectUtil
 * and falls back to white. Frame updates refresh the top tips and turn both views white whenever
 * no face is seen.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Color;
import android.view.View;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;
import com.alipay.zoloz.zface.utils.ObjectUtil;

import hienvt.StringDecoder;

import java.util.Map;

public class PhotinusActionView extends LivenessActionView {
    private View mFullBg;
    private View mCircleFramelayout;

    @Override
    public void innerInitView(ZFaceGroupActivity activity) {
        mFullBg = activity.findViewById(ZR.id.full_bg);
        mCircleFramelayout = activity.findViewById(ZR.id.zface_circle_framelayout);
    }

    @Override
    public void onEvent(int eventResult, Map<String, Object> extInfo) {
        String evenStr = StringDecoder.decode(8686) + eventResult;
        BioLog.d(StringDecoder.decode(8687), evenStr);
        // Only codes -16, -15, -11 and -10 are forwarded; every other code is logged and dropped.
        switch (eventResult) {
            case -16:
            case -15:
            case -11:
            case -10:
                ((ZFaceGroupPresenter) mZFacePresenter).handleEvent(eventResult, extInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
        // Tips are left unchanged when uiDesState is 1.
        if (frameStateData.uiDesState != 1) {
            mGroupActivity.setZfaceTopTips(frameStateData);
        }
        if (!frameStateData.tgFaceState.hasFace) {
            // The views may be null if innerInitView did not find them in the activity's layout.
            if (mFullBg != null && mCircleFramelayout != null) {
                mFullBg.setBackgroundColor(Color.WHITE);
                mCircleFramelayout.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void changeColor(String rgb) {
        if (mFullBg != null && mCircleFramelayout != null) {
            // Unparseable input falls back to white.
            int color = ObjectUtil.getColor(rgb, Color.WHITE);
            mFullBg.setBackgroundColor(color);
            mCircleFramelayout.setBackgroundColor(color);
        }
    }

}
