/*
 * Moves a ball-and-arrow overlay during a liveness check and records each step through the
 * presenter. onEvent handles three event ids: -10 resets per-action state and records the action
 * list, -14 finds the current LivenessAction by index, tags it and, for a head action, places the
 * start ball, end ball and arrow by orientation, and -11 records completion and briefly shows the
 * success ball. onFrameStateUpdate then slides the start ball toward the end ball in proportion to
 * each frame's ballProgress, using the offset rectangle set at placement. View references come
 * from innerInitView, which must run before any other method here.
 */
package com.alipay.zoloz.zface.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.StringUtil;
import com.alipay.zoloz.toyger.ToygerResourceStrings;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.toyger.face.LivenessAction;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.group.ZFaceGroupActivity;
import com.alipay.zoloz.zface.utils.Tools;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BodyMotionActionActionView extends LivenessActionView {
    private static final String TAG = null;
    private ImageView mArrowImageView;
    private ImageView mBallStartImageView;
    private ImageView mBallEndImageView;
    private ImageView mBallSuccessImageView;
    /**
     * Set on the first frame with a good face so the two records there happen once per instance;
     * no shown code sets it back to false.
     */
    private boolean mIsCheckFaced = false;
    private LivenessAction mCurrentLivenessAction = null;
    /**
     * Stays -1 until a -10 or -14 event parses an index from the event parameters.
     */
    private int mCurrentActionIndex = -1;
    /**
     * Last ballProgress applied to the start ball; reset to 0 on a -10 event and whenever a frame
     * has no good face.
     */
    private float mCurrentBallProcess = 0;
    /**
     * Start-ball margin offsets at full progress, one side per orientation; while null,
     * onFrameStateUpdate does not move the ball.
     */
    private Rect mBallShiftRect;
    /**
     * Sizes are cached in pixels, and 0 means not yet measured.
     */
    private int mCircleWidth = 0;
    private int mBallEndWidth = 0;
    private int mBallSuccessWidth = 0;

    static {
        StringDecoder.init(BodyMotionActionActionView.class, 173);
    }

    /**
     * Takes the height of each view's global visible rect as its size. The circle size is kept
     * once non-zero. While either ball size is still zero, both are measured again, so a call made
     * before the views are laid out just retries on the next placement.
     */
    private void caculateBallWidth() {
        if (0 == mCircleWidth) {
            Rect viewPosition = new Rect();
            mGroupActivity.mAlgorithmScheduleProgressBar.getGlobalVisibleRect(viewPosition);
            mCircleWidth = viewPosition.bottom - viewPosition.top;
        }
        if (0 == mBallSuccessWidth || 0 == mBallEndWidth) {
            Rect viewPosition2 = new Rect();
            mBallSuccessImageView.getGlobalVisibleRect(viewPosition2);
            mBallSuccessWidth = viewPosition2.bottom - viewPosition2.top;
            Rect viewPosition3 = new Rect();
            mBallEndImageView.getGlobalVisibleRect(viewPosition3);
            mBallEndWidth = viewPosition3.bottom - viewPosition3.top;
        }
    }

    /**
     * True only when there is a current action whose name is non-empty and equals ACTION_HEAD; a
     * null action is logged as the text "null".
     */
    private boolean isHeadMove() {
        boolean result = (mCurrentLivenessAction != null && !StringUtil.isNullorEmpty(
                mCurrentLivenessAction.getName())) && (mCurrentLivenessAction.getName().equals(
                LivenessAction.ACTION_HEAD));
        String msg = StringDecoder.decode(15495) + mCurrentLivenessAction;
        BioLog.d(StringDecoder.decode(15496), msg);
        return result;
    }

    /**
     * Puts the end ball a full circle width away on one side and the arrow half that far, rotated
     * to match, then stores the start ball's travel in mBallShiftRect. Example for orientation 0
     * with circle 400 and end ball 60: end-ball bottom margin 200, arrow 270 degrees with bottom
     * margin 100, shift bottom 340. An orientation other than 0, 6, 3 or 9 changes no margin,
     * rotation or shift, but the balls and arrow are still shown.
     */
    private void setBallAndArrowInitLocation(int direct) {
        caculateBallWidth();
        switch (direct) {
            case 0:
                setPadding(mBallEndImageView, 0, 0, 0, mCircleWidth);
                mArrowImageView.setRotation(270);
                setPadding(mArrowImageView, 0, 0, 0, mCircleWidth / 2);
                mBallShiftRect = new Rect(0, 0, 0, mCircleWidth - mBallEndWidth);
                break;
            case 6:
                setPadding(mBallEndImageView, 0, mCircleWidth, 0, 0);
                mArrowImageView.setRotation(90);
                setPadding(mArrowImageView, 0, mCircleWidth / 2, 0, 0);
                mBallShiftRect = new Rect(0, mCircleWidth - mBallEndWidth, 0, 0);
                break;
            case 3:
                setPadding(mBallEndImageView, mCircleWidth, 0, 0, 0);
                mArrowImageView.setRotation(0);
                setPadding(mArrowImageView, mCircleWidth / 2, 0, 0, 0);
                // Unlike 0 and 6, the horizontal cases do not subtract the end-ball size from the
                // shift.
                mBallShiftRect = new Rect(mCircleWidth, 0, 0, 0);
                break;
            case 9:
                setPadding(mBallEndImageView, 0, 0, mCircleWidth, 0);
                mArrowImageView.setRotation(180);
                setPadding(mArrowImageView, 0, 0, mCircleWidth / 2, 0);
                mBallShiftRect = new Rect(0, 0, mCircleWidth, 0);
                break;
        }
        mBallStartImageView.setVisibility(View.VISIBLE);
        mBallEndImageView.setVisibility(View.VISIBLE);
        BioLog.i(StringDecoder.decode(15497));
        mArrowImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets layout margins, not padding, and halves every value, e.g. left 400 becomes leftMargin
     * 200. The cast throws ClassCastException if the view's parent is not a FrameLayout.
     */
    private void setPadding(ImageView view, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.leftMargin = left / 2;
        lp.rightMargin = right / 2;
        lp.topMargin = top / 2;
        lp.bottomMargin = bottom / 2;
        view.setLayoutParams(lp);
    }

    /**
     * Hides the start ball, end ball and arrow, clearing their margins, and shows the success ball
     * a full circle width away on the same side the end ball used. Orientations other than 0, 6, 3
     * and 9 change nothing.
     */
    private void setSuccessBallLocation(int direct) {
        switch (direct) {
            case 0:
            case 6:
                setPadding(mBallEndImageView, 0, 0, 0, 0);
                setPadding(mBallStartImageView, 0, 0, 0, 0);
                mBallStartImageView.setVisibility(View.INVISIBLE);
                mBallEndImageView.setVisibility(View.INVISIBLE);
                mArrowImageView.setVisibility(View.GONE);
                if (direct == 6) {
                    setPadding(mBallSuccessImageView, 0, mCircleWidth, 0, 0);
                } else {
                    setPadding(mBallSuccessImageView, 0, 0, 0, mCircleWidth);
                }
                mBallSuccessImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 9:
                setPadding(mBallEndImageView, 0, 0, 0, 0);
                setPadding(mBallStartImageView, 0, 0, 0, 0);
                mBallStartImageView.setVisibility(View.INVISIBLE);
                mBallEndImageView.setVisibility(View.INVISIBLE);
                mArrowImageView.setVisibility(View.GONE);
                if (direct == 9) {
                    setPadding(mBallSuccessImageView, 0, 0, mCircleWidth, 0);
                } else {
                    setPadding(mBallSuccessImageView, mCircleWidth, 0, 0, 0);
                }
                mBallSuccessImageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only touches visibility; margins and rotation stay as they were, so initBall is called
     * alongside it when a full reset is needed.
     */
    private void dismissBallAndArrow() {
        BioLog.i(StringDecoder.decode(15493), StringDecoder.decode(15494));
        mBallStartImageView.setVisibility(View.INVISIBLE);
        mBallEndImageView.setVisibility(View.INVISIBLE);
        mArrowImageView.setVisibility(View.GONE);
        if (mBallSuccessImageView.getVisibility() == View.VISIBLE) {
            mBallSuccessImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears margins and arrow rotation and hides the success ball, but leaves start ball, end
     * ball and arrow visibility to the caller.
     */
    private void initBall() {
        setPadding(mBallStartImageView, 0, 0, 0, 0);
        setPadding(mBallEndImageView, 0, 0, 0, 0);
        setPadding(mBallSuccessImageView, 0, 0, 0, 0);
        mBallSuccessImageView.setVisibility(View.INVISIBLE);
        mArrowImageView.setRotation(0.0f);
    }

    @Override
    public void innerInitView(ZFaceGroupActivity activity) {
        // All later methods dereference these four fields, so this lookup has to run first.
        mArrowImageView = (ImageView) activity.findViewById(ZR.id.zface_arrow);
        mBallStartImageView = (ImageView) activity.findViewById(ZR.id.zface_ball_start);
        mBallEndImageView = (ImageView) activity.findViewById(ZR.id.zface_ball_end);
        mBallSuccessImageView = (ImageView) activity.findViewById(ZR.id.zface_ball_success);
    }

    @Override
    public void onEvent(int eventId, Map<String, Object> param) {
        // The keys are decoded once per call and shared by all three event branches.
        String msg = StringDecoder.decode(15498) + eventId + param.toString();
        String logTag = StringDecoder.decode(15499);
        BioLog.i(logTag, msg);
        List<LivenessAction> actionList = mZFacePresenter.getLivenessActions();
        String actionIndexKey = StringDecoder.decode(26015);
        String actionTagKey = StringDecoder.decode(15501);
        String indexKey = StringDecoder.decode(15502);
        String recordFlag = StringDecoder.decode(15503);
        if (eventId == -14) {
            // The index arrives as a String; a missing or non-numeric value makes parseInt throw
            // NumberFormatException.
            this.mCurrentActionIndex = Integer.parseInt((String) param.get(actionIndexKey));
            // Linear search by index; if nothing matches, mCurrentLivenessAction keeps its
            // previous value, which is null right after a -10 event.
            Iterator<LivenessAction> actionIterator = actionList.iterator();
            while (true) {
                if (!actionIterator.hasNext()) {
                    break;
                }
                LivenessAction action = actionIterator.next();
                if (action.getIndex() == this.mCurrentActionIndex) {
                    this.mCurrentLivenessAction = action;
                    break;
                }
            }
            if (isHeadMove()) {
                // Head actions get the orientation appended to their tag, e.g. the name plus "3",
                // so each head direction is recorded separately.
                this.mCurrentLivenessAction.tag = this.mCurrentLivenessAction.name + Integer.toString(this.mCurrentLivenessAction.getOrientation());
            } else if (this.mCurrentLivenessAction != null) {
                this.mCurrentLivenessAction.tag = this.mCurrentLivenessAction.name;
            }
            // Records the start of the found action with its index, tag and the shared flag value.
            if (mZFacePresenter != null && this.mCurrentLivenessAction != null) {
                BioLog.i(logTag, StringDecoder.decode(15515) + this.mCurrentLivenessAction.name + StringDecoder.decode(15516) + this.mCurrentLivenessAction.getOrientation());
                Map<String, String> infoMap = new HashMap<>();
                infoMap.clear();
                infoMap.put(indexKey, Integer.toString(this.mCurrentLivenessAction.index));
                infoMap.put(actionTagKey, this.mCurrentLivenessAction.tag);
                infoMap.put(StringDecoder.decode(15517), recordFlag);
                mZFacePresenter.record(StringDecoder.decode(15518), infoMap);
            }
            // Head actions reset the overlay and place it for their orientation; any other action
            // hides the balls and arrow.
            if (isHeadMove()) {
                initBall();
                if (null != this.mCurrentLivenessAction) {
                    setBallAndArrowInitLocation(this.mCurrentLivenessAction.getOrientation());
                    return;
                }
                return;
            }
            dismissBallAndArrow();
        } else if (eventId == -11) {
            // Two records share one map: the first carries the hit key, which is removed before
            // the second adds its own flag, so each record carries exactly one of the two flags.
            if (mZFacePresenter != null && this.mCurrentLivenessAction != null) {
                Map<String, String> infoMap2 = new HashMap<>();
                infoMap2.clear();
                infoMap2.put(indexKey, Integer.toString(this.mCurrentLivenessAction.index));
                infoMap2.put(actionTagKey, this.mCurrentLivenessAction.tag);
                String hitKey = StringDecoder.decode(15509);
                infoMap2.put(hitKey, recordFlag);
                mZFacePresenter.record(StringDecoder.decode(15510), infoMap2);
                infoMap2.remove(hitKey);
                infoMap2.put(StringDecoder.decode(15511), recordFlag);
                mZFacePresenter.record(StringDecoder.decode(15512), infoMap2);
                // After the last action in the list, an extra record is made with a map holding
                // only a flag.
                if (this.mCurrentLivenessAction.index == actionList.size() - 1) {
                    infoMap2.clear();
                    infoMap2.put(StringDecoder.decode(15513), recordFlag);
                    mZFacePresenter.record(StringDecoder.decode(15514), infoMap2);
                }
            }
            // For a head action that is not the last, frame handling is paused while the success
            // ball shows; the last action skips this step.
            if (isHeadMove() && this.mCurrentLivenessAction.index != actionList.size() - 1) {
                if (mZFacePresenter != null) {
                    mZFacePresenter.pause();
                }
                // The views change on the main thread, and the inner runnable is posted through
                // the activity's handler to run 800 ms later.
                Tools.runMainLooper(new Runnable() {

                    @Override
                    public void run() {
                        if (BodyMotionActionActionView.this.mCurrentLivenessAction != null) {
                            BodyMotionActionActionView.this.setSuccessBallLocation(BodyMotionActionActionView.this.mCurrentLivenessAction.getOrientation());
                        }
                        BodyMotionActionActionView.this.mGroupActivity.mZfaceTopTips.setText(ToygerResourceStrings.string.zface_challenge_end());
                        BodyMotionActionActionView.this.mGroupActivity.safeHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Restores the tip text, hides the whole overlay and resumes the
                                // presenter, which lets onFrameStateUpdate act on frames again.
                                BodyMotionActionActionView.this.mGroupActivity.mZfaceTopTips.setText(StringDecoder.decode(6464));
                                BodyMotionActionActionView.this.initBall();
                                BodyMotionActionActionView.this.dismissBallAndArrow();
                                if (BodyMotionActionActionView.this.mZFacePresenter != null) {
                                    BodyMotionActionActionView.this.mZFacePresenter.resume();
                                }
                                BioLog.i(StringDecoder.decode(6465), StringDecoder.decode(6466));
                            }
                        }, 800L);
                    }
                });
            }
        } else if (eventId == -10) {
            // Clearing the current action keeps isHeadMove false until a -14 event selects a new
            // one, so frames cannot move the ball in between.
            this.mCurrentBallProcess = 0.0f;
            this.mCurrentLivenessAction = null;
            this.mCurrentActionIndex = Integer.parseInt((String) param.get(actionIndexKey));
            StringBuilder liveActionBuilder = new StringBuilder();
            Iterator<LivenessAction> actionIterator = actionList.iterator();
            // Builds one summary of every action, each followed by the same separator; head
            // actions include their orientation.
            while (actionIterator.hasNext()) {
                LivenessAction action2 = actionIterator.next();
                if (action2.getName().equals(LivenessAction.ACTION_HEAD)) {
                    liveActionBuilder.append(action2.name).append(action2.getOrientation()).append(StringDecoder.decode(15504));
                } else {
                    liveActionBuilder.append(action2.name).append(StringDecoder.decode(15504));
                }
            }
            if (mZFacePresenter != null) {
                Map<String, String> infoMap3 = new HashMap<>();
                // The count and summary are recorded only for index 0, so they appear once per
                // sequence.
                if (this.mCurrentActionIndex == 0) {
                    infoMap3.put(StringDecoder.decode(15505), Integer.toString(actionList.size()));
                    infoMap3.put(StringDecoder.decode(15506), String.valueOf(liveActionBuilder));
                    mZFacePresenter.record(StringDecoder.decode(15507), infoMap3);
                }
                infoMap3.clear();
                infoMap3.put(indexKey, Integer.toString(this.mCurrentActionIndex));
                // Looks the action up by list position rather than by getIndex; an index outside
                // the list throws IndexOutOfBoundsException.
                infoMap3.put(actionTagKey, actionList.get(this.mCurrentActionIndex).name);
                mZFacePresenter.record(StringDecoder.decode(15508), infoMap3);
            }
        }
    }

    @Override
    public void onFrameStateUpdate(FrameStateData frameStateData) {
        // Frames are ignored while the presenter is paused, including the 800 ms success display,
        // and while mIsShowFrame is set.
        if (mZFacePresenter != null && !mZFacePresenter.isPaused() && !mGroupActivity.mIsShowFrame) {
            String msg = StringDecoder.decode(15519) + frameStateData.tgFaceState + StringDecoder.decode(15520) + frameStateData.attr + StringDecoder.decode(15521) + mBallShiftRect;
            String logTag = StringDecoder.decode(15522);
            BioLog.i(logTag, msg);
            if (frameStateData.tgFaceState.hasFace && frameStateData.tgFaceState.isGoodState()) {
                float curectProgress = frameStateData.tgFaceState.progress;
                mGroupActivity.mAlgorithmScheduleProgressBar.showProgress(curectProgress);
                if (!mIsCheckFaced) {
                    mIsCheckFaced = true;
                    mZFacePresenter.record(StringDecoder.decode(15523));
                    mZFacePresenter.record(StringDecoder.decode(15524));
                }
                // Movement needs both a head action and a placed shift rectangle; mBallShiftRect
                // is not cleared here, so it keeps the value from the last placement.
                if (isHeadMove() && this.mBallShiftRect != null) {
                    // The arrow is hidden once the ball is at least halfway and shown again if
                    // progress drops below half.
                    if (frameStateData.tgFaceState.ballProgress >= 0.5d) {
                        this.mArrowImageView.setVisibility(View.GONE);
                    } else {
                        this.mArrowImageView.setVisibility(View.VISIBLE);
                    }
                    // The change since the last frame is only logged.
                    float ballVelocity = frameStateData.tgFaceState.ballProgress - this.mCurrentBallProcess;
                    BioLog.i(logTag, StringDecoder.decode(15525) + frameStateData.tgFaceState.ballProgress + StringDecoder.decode(15526) + this.mCurrentBallProcess + StringDecoder.decode(15527) + ballVelocity);
                    this.mCurrentBallProcess = frameStateData.tgFaceState.ballProgress;
                    // Each side's margin scales with progress. Example with a bottom shift of 340
                    // and progress 0.5: 170 is passed, and setPadding halves it to a bottom margin
                    // of 85.
                    setPadding(this.mBallStartImageView, (int) (((float) this.mBallShiftRect.left) * this.mCurrentBallProcess), (int) (((float) this.mBallShiftRect.top) * this.mCurrentBallProcess), (int) (((float) this.mBallShiftRect.right) * this.mCurrentBallProcess), (int) (((float) this.mBallShiftRect.bottom) * this.mCurrentBallProcess));
                }
            } else {
                // Losing a good face drops the current action and resets the overlay and progress
                // bar, so ball movement stops until a -14 event selects an action again.
                this.mCurrentBallProcess = 0.0f;
                this.mCurrentLivenessAction = null;
                initBall();
                dismissBallAndArrow();
                mGroupActivity.mAlgorithmScheduleProgressBar.showProgress(0.0f, 50, true);
            }
        }
    }
}
