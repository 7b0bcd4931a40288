/*
 * The face scan screen's timing: when it starts it tells its listener, after the lift-phone time
 * that no face has been seen, after the quit-button time that the quit button may show, and after
 * the pass time that time is up. A detected face ends the waiting (processing), and an accepted
 * upload ends the screen's animation. The alert shows its timeout face, a picture of the face
 * crossed out.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.calsalia.sme.idv.uat.R;

public class GarfieldAnimationUtils {
    /** What the screen shows as time passes. */
    public interface TimeOutListener {
        void onStart();

        void onTimeOut();

        void onShowQuit();

        void onNoFace();

        void onProcessing();

        void onSuccess();
    }

    static final long SUCCESS_DELAY_MILLIS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int liftPhoneStartTime;
    private final int quitButtonStartTime;
    private final int time;
    private TimeOutListener listener;

    public GarfieldAnimationUtils(Context context) {
        this(context, null, 0, 0, 0);
    }

    /** The times are in seconds. */
    public GarfieldAnimationUtils(Context context, View root, int liftPhoneStartTime, int quitButtonStartTime, int time) {
        this.context = context;
        this.liftPhoneStartTime = liftPhoneStartTime;
        this.quitButtonStartTime = quitButtonStartTime;
        this.time = time;
    }

    public void setTimeOutListener(TimeOutListener listener) {
        this.listener = listener;
    }

    /** Starts the pass's timing again. */
    public void reset() {
        cancel();
        if (listener == null) {
            return;
        }
        listener.onStart();
        handler.postDelayed(() -> listener.onNoFace(), liftPhoneStartTime * 1000L);
        handler.postDelayed(() -> listener.onShowQuit(), quitButtonStartTime * 1000L);
        handler.postDelayed(() -> listener.onTimeOut(), time * 1000L);
    }

    /** A face was detected: the waiting ends. */
    public void updateDetectFace() {
        cancel();
        if (listener != null) {
            listener.onProcessing();
        }
    }

    public void updateUploadSuccess(AnimationCallback callback) {
        cancel();
        if (listener != null) {
            listener.onSuccess();
        }
        handler.postDelayed(callback::onCallback, SUCCESS_DELAY_MILLIS);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        cancel();
    }

    public View getTimeoutView() {
        ImageView face = new ImageView(context);
        face.setImageResource(R.drawable.garfield_x_bg);
        return face;
    }
}
