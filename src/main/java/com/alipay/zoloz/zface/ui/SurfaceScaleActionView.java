/*
 * Zooms the camera surface view in steps chosen by the face state's iodUi value. Values -1 and 2
 * give scale 1.0, 0 gives 1.05 and 1 gives 1.1, and any other value is only logged. lastScale
 * records the last scale applied, so setScale is called only when the chosen step changes.
 */
package com.alipay.zoloz.zface.ui;

import android.view.View;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;

import hienvt.StringDecoder;

import java.util.Map;

public class SurfaceScaleActionView extends LivenessActionView {

    public static final float bigFacotr = 0.0f;
    public static final float defaultFactor = 0.0f;
    public static final int smallFator = 0;
    /**
     * Compared with exact float equality; this holds because it is only ever assigned the same
     * literals it is checked against.
     */
    public float lastScale = 1.0f;

    private View mSurfaceView;

    static {
        StringDecoder.init(SurfaceScaleActionView.class, 481);
    }

    @Override
    public void innerInitView(ZFaceGroupActivity activity) {
        mSurfaceView = activity.findViewById(ZR.id.zface_surface_view);
        // The view starts at 1.05, the scale used for iodUi 0.
        mSurfaceView.setScaleX(1.05f);
        mSurfaceView.setScaleY(1.05f);
        lastScale = 1.05f;
        // The pivot is set to half the view's current size, so scaling grows from the middle.
        mSurfaceView.setPivotX(mSurfaceView.getWidth()/2.0f);
        mSurfaceView.setPivotY(mSurfaceView.getHeight()/2.0f);
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
        // Example: a value of 1 while lastScale is 1.05 sets both axes to 1.1 and records 1.1.
        int iod = frameStateData.tgFaceState.iodUi;
        switch (iod) {
            case -1:
            case 2:
                if (lastScale != 1.0f) {
                    mSurfaceView.setScaleX(1.0f);
                    mSurfaceView.setScaleY(1.0f);
                    lastScale = 1.0f;
                }
                break;
            case 0:
                if (lastScale != 1.05f) {
                    mSurfaceView.setScaleX(1.05f);
                    mSurfaceView.setScaleY(1.05f);
                    lastScale = 1.05f;
                }
                break;
            case 1:
                if (lastScale != 1.1f) {
                    mSurfaceView.setScaleX(1.1f);
                    mSurfaceView.setScaleY(1.1f);
                    lastScale = 1.1f;
                }
                break;
                default:
                    // Unknown values leave the current scale untouched.
                    BioLog.d(StringDecoder.decode(855), StringDecoder.decode(856));
        }
    }

    /**
     * This view does not react to events.
     */
    @Override
    public void onEvent(int eventResult, Map<String, Object> extInfo) {

    }
}
