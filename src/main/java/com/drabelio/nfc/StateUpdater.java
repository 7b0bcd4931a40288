/*
 * Runs on the UI thread and applies one read-state code to the activity's views. State 1 shows the
 * idle texts and icon. State 2 shows scanning and animates progress from 0 to 90 over 6 seconds.
 * State 3 shows the done screen, stores a ScanRequest with code 1000 and the read params, then
 * starts the upload. States 2002 and 2003 upload the monitor log, show the error screen and end
 * the activity with that same code after 800 ms. Any other code changes nothing.
 */
package com.drabelio.nfc;

import android.animation.ObjectAnimator;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.ap.drabelio.hot.reload.ViewLoadService;
import com.drabelio.builder.monitor.EventReporter;

import hienvt.StringDecoder;

import java.util.HashMap;

import nfcscan.ScanRequest;

import nfcres.Drawables;
import nfcres.FormatArgs;
import nfcres.Texts;

final class StateUpdater implements Runnable {
    final StateListener listener;
    final int state;
    final HashMap params;

    /**
     * params is used only for state 3, where it becomes the request's params.
     */
    StateUpdater(StateListener stateListener, int i, HashMap hashMap) {
        this.listener = stateListener;
        this.state = i;
        this.params = hashMap;
    }

    @Override
    public final void run() {
        int i = this.state;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    // Codes other than 1, 2, 3, 2002 and 2003 return without touching the views.
                    if (i != 2002 && i != 2003) {
                        return;
                    }
                    EventReporter.uploadMonitorLog(this.listener.activity);
                    TextView textView = this.listener.activity.titleView;
                    ViewLoadService loadService = Texts.loadService();

                    // Text comes from the load service when one exists; otherwise a built-in
                    // fallback is used. The same pattern fills every error and done text.
                    textView.setText(loadService == null ? StringDecoder.decode(23706) : loadService.getString(StringDecoder.decode(23707), FormatArgs.errorTitleArgs));
                    TextView textView2 = this.listener.activity.messageView;
                    ViewLoadService loadService2 = Texts.loadService();
                    textView2.setText(loadService2 == null ? StringDecoder.decode(23708) : loadService2.getString(StringDecoder.decode(23709), FormatArgs.errorMessageArgs));
                    this.listener.activity.progressBar.setVisibility(View.INVISIBLE);
                    this.listener.activity.scanButton.setVisibility(View.INVISIBLE);
                    this.listener.activity.statusImage.setImageBitmap(BitmapFactory.decodeResource(this.listener.activity.getResources(), Drawables.errorIcon));

                    // The delay keeps the error icon visible for 800 ms. For example, state 2003
                    // leads to finishWithCode(2003).
                    this.listener.activity.statusImage.postDelayed(new FinishRunnable(this.listener.activity, i), 800);
                    return;
                }
                EventReporter.uploadMonitorLog(this.listener.activity);
                TextView textView3 = this.listener.activity.titleView;
                ViewLoadService loadService3 = Texts.loadService();
                textView3.setText(loadService3 == null ? StringDecoder.decode(23710) : loadService3.getString(StringDecoder.decode(23711), FormatArgs.doneTitleArgs));
                TextView textView4 = this.listener.activity.messageView;
                ViewLoadService loadService4 = Texts.loadService();
                textView4.setText(loadService4 == null ? StringDecoder.decode(23712) : loadService4.getString(StringDecoder.decode(23713), FormatArgs.doneMessageArgs));
                this.listener.activity.statusImage.setImageBitmap(BitmapFactory.decodeResource(this.listener.activity.getResources(), Drawables.doneIcon));
                this.listener.activity.progressBar.setVisibility(View.INVISIBLE);
                this.listener.activity.scanButton.setVisibility(View.INVISIBLE);
                // The request is stored on the activity so RetryClickListener can upload the same
                // data again. params must contain the key that uploadScanResult base64-decodes.
                this.listener.activity.request = new ScanRequest();
                ScanRequest scanRequest = this.listener.activity.request;
                scanRequest.code = 1000;
                scanRequest.params = this.params;

                NFCScanActivity nFCScanActivity = this.listener.activity;
                nFCScanActivity.uploadScanResult(nFCScanActivity.request);
            } else {
                this.listener.activity.titleView.setText(Texts.Messages.scanningTitle());
                this.listener.activity.messageView.setText(Texts.Messages.scanningMessage());
                this.listener.activity.progressBar.setVisibility(View.VISIBLE);
                this.listener.activity.statusImage.setImageBitmap(BitmapFactory.decodeResource(this.listener.activity.getResources(), Drawables.scanningIcon));
                NFCScanActivity nFCScanActivity = this.listener.activity;
                // With the accelerate-decelerate interpolator the value reaches 45 at 3000 ms,
                // halfway through, and stops at 90. State 3 later hides the bar.
                nFCScanActivity.progressAnimator = ObjectAnimator.ofInt(nFCScanActivity.progressBar, StringDecoder.decode(23714), new int[]{0, 90});
                this.listener.activity.progressAnimator.setDuration(6000L);
                this.listener.activity.progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.listener.activity.progressAnimator.start();
            }
        } else {
            this.listener.activity.titleView.setText(Texts.Messages.idleTitle());
            this.listener.activity.messageView.setText(Texts.Messages.idleMessage());
            this.listener.activity.progressBar.setVisibility(View.INVISIBLE);
            this.listener.activity.statusImage.setImageBitmap(BitmapFactory.decodeResource(this.listener.activity.getResources(), Drawables.idleIcon));
        }
    }
}
