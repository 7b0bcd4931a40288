/*
 * Hands the timing's events to the screen's listener on the screen's thread, until destroyed.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.app.Activity;

/**
 * Each callback below is forwarded through run, so the timing may fire its events from any thread
 * while the screen's listener only ever runs on the activity's UI thread.
 */
public class ProxyGarfieldAnimationListener implements GarfieldAnimationUtils.TimeOutListener {
    private final Activity activity;
    /**
     * Volatile because destroy may clear it on one thread while a posted runnable reads it on the
     * UI thread.
     */
    private volatile GarfieldAnimationUtils.TimeOutListener listener;

    public ProxyGarfieldAnimationListener(Activity activity, GarfieldAnimationUtils.TimeOutListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Events already posted but not yet run are dropped too, because run reads the field when the
     * runnable executes, not when it is posted.
     */
    public void destroy() {
        listener = null;
    }

    private void run(java.util.function.Consumer<GarfieldAnimationUtils.TimeOutListener> event) {
        activity.runOnUiThread(() -> {
            // Read once into a local so the null check and the call see the same listener even if
            // destroy runs in between; events are also dropped while the activity is finishing.
            GarfieldAnimationUtils.TimeOutListener target = listener;
            if (target != null && !activity.isFinishing()) {
                event.accept(target);
            }
        });
    }

    @Override
    public void onStart() {
        run(GarfieldAnimationUtils.TimeOutListener::onStart);
    }

    @Override
    public void onTimeOut() {
        run(GarfieldAnimationUtils.TimeOutListener::onTimeOut);
    }

    @Override
    public void onShowQuit() {
        run(GarfieldAnimationUtils.TimeOutListener::onShowQuit);
    }

    @Override
    public void onNoFace() {
        run(GarfieldAnimationUtils.TimeOutListener::onNoFace);
    }

    @Override
    public void onProcessing() {
        run(GarfieldAnimationUtils.TimeOutListener::onProcessing);
    }

    @Override
    public void onSuccess() {
        run(GarfieldAnimationUtils.TimeOutListener::onSuccess);
    }
}
