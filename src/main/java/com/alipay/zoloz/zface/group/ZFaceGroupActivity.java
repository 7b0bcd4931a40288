/*
 * Runs a multi-action liveness flow by mapping each action name to a view, following the current
 * action through events, and sending the photinus action to its own presenter. Event -10 clears
 * the current action and stores the next index, and event -14 looks that index up in the
 * presenter's action list. After every event the current view and action presenter are chosen
 * again and the event is passed to the view. Color changes reach the view on the UI thread and,
 * during photinus, also schedule a delayed frame save.
 */
package com.alipay.zoloz.zface.group;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.videoverify.ZVideoVerifiPresenter;
import com.alipay.zoloz.videoverify.ZVideoVerifyView;
import com.alipay.zoloz.zface.action.ZFacePhotinusActionPresenter;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.presenter.ZFaceBasePresenter;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;
import com.alipay.zoloz.zface.ui.BodyMotionActionActionView;
import com.alipay.zoloz.zface.ui.LivenessActionView;
import com.alipay.zoloz.zface.ui.PhotinusActionView;
import com.alipay.zoloz.zface.ui.SurfaceScaleActionView;
import com.alipay.zoloz.zface.ui.ZFaceActivity;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZFaceGroupActivity extends ZFaceActivity {

    private static final String TAG = null;

    /**
     * Maps action names to views; the scale view is added later and only when the action list
     * contains it.
     */
    private HashMap<String, LivenessActionView> mViewActionMap = new HashMap<>();

    private LivenessAction mCurrentLivenessAction = null;

    /**
     * Stays -1 until a -10 event provides an index.
     */
    private int mCurrentActionIndex = -1;

    private ZFaceActionPresenter mPhotinusActionPresenter;

    /**
     * Ensures the scale view is created at most once per activity.
     */
    private boolean hasInitScaleViewAction = false;

    static {
        StringDecoder.decodeFields(ZFaceGroupActivity.class, 394);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initActionViewMap();
    }

    private void initActionViewMap() {
        BodyMotionActionActionView actionView = new BodyMotionActionActionView();
        mViewActionMap.put(LivenessAction.ACTION_HEAD, actionView);
        mViewActionMap.put(LivenessAction.ACTION_MOUSE_OPEN, actionView);
        mViewActionMap.put(LivenessAction.ACTION_PHOTINUS, new PhotinusActionView());
        mViewActionMap.put(LivenessAction.ACTION_BLINK, actionView);
        // Head, mouth-open and blink share one BodyMotionActionActionView, so the loop calls
        // onInitView on that instance three times.
        for (Map.Entry<String, LivenessActionView> entry : mViewActionMap.entrySet()) {
            entry.getValue().onInitView(this);
        }
    }

    private void initScaleAction(List<LivenessAction> actions) {
        if (hasInitScaleViewAction) {
            return;
        }
        // The flag is set even when no scale action is found, so later action lists are not
        // checked again.
        for (LivenessAction action : actions) {
            if (action.getName().equals(LivenessAction.ACTION_VIEW_SCALE)) {
                SurfaceScaleActionView view = new SurfaceScaleActionView();
                view.onInitView(this);
                mViewActionMap.put(LivenessAction.ACTION_VIEW_SCALE, view);
            }
        }
        hasInitScaleViewAction = true;
    }

    private void setLivenessView(List<LivenessAction> actions) {
        // With no current action the view is cleared, but the presenter's current action presenter
        // is left unchanged.
        if (mCurrentLivenessAction == null) {
            mCurrentActionView = null;
            return;
        }
        initScaleAction(actions);
        // An action name with no mapped view gives a null view, so later events and frame states
        // are not forwarded.
        mCurrentActionView = mViewActionMap.get(getCurrentActionName());
        ZFaceGroupPresenter presenter = (ZFaceGroupPresenter) mZFacePresenter;
        // Only the photinus action gets an action presenter; any other action sets it to null.
        if (getCurrentActionName().equals(LivenessAction.ACTION_PHOTINUS)) {
            presenter.setCurrentActionPresenter(mPhotinusActionPresenter);
        } else {
            presenter.setCurrentActionPresenter(null);
        }
        String phase = StringDecoder.decode(26011) + mCurrentActionView;
        BioLog.d(StringDecoder.decode(26012), phase);
    }

    @Override
    protected int getLayoutResId() {
        return ZR.layout.activity_multiaction;
    }

    @Override
    public void onEvent(int event, Map<String, Object> data) {
        List<LivenessAction> actions = mZFacePresenter.getLivenessActions();
        switch (event) {
            // If no action has the stored index, the current action keeps its previous value,
            // which is null right after a -10 event.
            case -14: {
                for (LivenessAction action : actions) {
                    if (action.getIndex() == mCurrentActionIndex) {
                        mCurrentLivenessAction = action;
                        break;
                    }
                }
                break;
            }
            case -10: {
                mCurrentLivenessAction = null;
                // The index must arrive as a numeric String; a missing value makes parseInt throw
                // NumberFormatException.
                mCurrentActionIndex = Integer.parseInt((String) data.get(StringDecoder.decode(26015)));
                break;
            }
            default:
                break;
        }
        // This runs for every event, including codes the switch ignores.
        setLivenessView(actions);
        if (mCurrentActionView != null) {
            mCurrentActionView.onEvent(event, data);
        }
    }

    @Override
    public String getCurrentActionName() {
        // Falls back to a fixed decoded name when no action is current.
        return mCurrentLivenessAction != null ? mCurrentLivenessAction.getName() : StringDecoder.decode(26014);
    }

    @Override
    public void onFrameStateUpdate(final FrameStateData frameStateData) {
        super.onFrameStateUpdate(frameStateData);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Frame states reach the view only when willing verification is disabled or its
                // presenter reports it is not in progress.
                if (mCurrentActionView != null
                        && (mVideoVerifiPresenter == null || !mVideoVerifiPresenter.isInWillingVerifyCationProgress(false))) {
                    mCurrentActionView.onFrameStateUpdate(frameStateData);
                }
            }
        });
    }

    @Override
    protected ZFaceBasePresenter createPresenter(ZFaceCallback callback, AbsSurfaceView surfaceView) {

        // The app tag is read first because the group presenter's constructor takes it.
        mAppTag = getIntent().getStringExtra(StringDecoder.decode(3685));
        mZFacePresenter = new ZFaceGroupPresenter(callback, mAppTag, surfaceView);
        // The photinus presenter shares the activity's callback and uses the group presenter as
        // its delegate; this cast needs ZFaceGroupPresenter to implement ZGroupPresenterDelegate.
        mPhotinusActionPresenter = new ZFacePhotinusActionPresenter(callback, (ZGroupPresenterDelegate) mZFacePresenter);

        // Set up willing verification when the remote config enables it
        if (mZFacePresenter.getRemoteConfig().getColl().enableWillingVerify) {
            mVideoVerifyView = new ZVideoVerifyView(this);
            mVideoVerifiPresenter = new ZVideoVerifiPresenter(this, mVideoVerifyView, mZFacePresenter);
            mVideoVerifyView.setPresenter(mVideoVerifiPresenter);
        }

        return mZFacePresenter;
    }

    @Override
    public void stopProcess() {
        super.stopProcess();
        // Guards against stopProcess being called before createPresenter has set the presenter.
        if (mZFacePresenter != null) {
            mZFacePresenter.stopProcess();
        }
    }

    
    @Override
    public void changePageColor(final String color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentActionView != null) {
                    mCurrentActionView.changeColor(color);


                    // The photinus check happens when the color is applied, not when the delayed
                    // save runs, so a save already scheduled still runs if the action changes
                    // within 180 ms.
                    if (LivenessAction.ACTION_PHOTINUS.equals(getCurrentActionName())) {
                        // The save runs 180 ms after the color change and receives the same color
                        // string.
                        safeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 将照片保存到 photinus
                                mZFacePresenter.trySaveFrameToPhotinus(color);
                            }
                        }, 180);
                    }
                }
            }
        });

    }
}
