/*
 * The face screens' alerts: each tells what went wrong and offers to try again or to quit, and
 * hands the user's choice to the screen.
 */
package com.alipay.zoloz.zface.ui.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.alipay.zoloz.zface.ui.GarfieldDialog;
import com.alipay.zoloz.zface.ui.utils.GarfieldAnimationUtils;
import com.calsalia.sme.idv.uat.R;

public class AlertUtil {
    /** What the screen does with the user's choice. */
    public interface AlertClickEvents {
        void retry(int reasonCode);

        void handleFinish(boolean isAgree);
    }

    protected final Activity activity;
    protected final AlertClickEvents events;
    protected final int result;

    public AlertUtil(Activity activity, AlertClickEvents events, int result) {
        this.activity = activity;
        this.events = events;
        this.result = result;
    }

    /** Shows an alert whose first button tries again and whose second quits. */
    protected void alert(String title, String message) {
        alert(title, message, (dialog, which) -> events.retry(result));
    }

    protected void alert(String title, String message, DialogInterface.OnClickListener retry) {
        if (activity.isFinishing()) {
            return;
        }
        GarfieldDialog dialog = new GarfieldDialog(activity, title, message,
                activity.getString(R.string.zface_alert_retry), retry,
                activity.getString(R.string.zface_alert_quit), (d, which) -> quit());
        dialog.setAnimationUtils(new GarfieldAnimationUtils(activity));
        dialog.show();
    }

    /** The user quits from an alert. */
    protected void quit() {
        events.handleFinish(false);
    }

    private void alertFailure() {
        alert(activity.getString(R.string.zface_alert_title), activity.getString(R.string.zface_alert_message));
    }

    public void alertSystemNotSupport(String zcode) {
        alertFailure();
    }

    public void alertForegroundServiceFailed() {
        alertFailure();
    }

    public void alertMediaProjectionFailed() {
        alertFailure();
    }

    public void alertRecordPermissionFailed(DialogInterface.OnClickListener listener) {
        alert(activity.getString(R.string.zface_alert_title), activity.getString(R.string.zface_alert_message), listener);
    }

    public void alertTTSFailed() {
        alertFailure();
    }
}
