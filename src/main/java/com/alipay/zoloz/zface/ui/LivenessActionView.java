/*
 * The overlay of one kind of liveness action on the actions screen: it finds its views on the
 * screen and reacts to the algorithm's events and frame states.
 */
package com.alipay.zoloz.zface.ui;

import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.presenter.ZFacePresenter;

import java.util.Map;

public abstract class LivenessActionView {
    protected ZFaceGroupActivity mGroupActivity;
    protected ZFacePresenter mZFacePresenter;

    public void onInitView(ZFaceGroupActivity activity) {
        mGroupActivity = activity;
        mZFacePresenter = activity.mZFacePresenter;
        innerInitView(activity);
    }

    public abstract void innerInitView(ZFaceGroupActivity activity);

    public abstract void onEvent(int event, Map<String, Object> data);

    public abstract void onFrameStateUpdate(FrameStateData frameStateData);

    /** Colours the page; only the colour-flash action does. */
    public void changeColor(String color) {
    }
}
