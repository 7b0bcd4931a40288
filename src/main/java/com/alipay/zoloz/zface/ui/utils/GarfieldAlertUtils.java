/*
 * The face scan screen's alerts, with its time-out alert.
 */
package com.alipay.zoloz.zface.ui.utils;

import android.app.Activity;

import com.alipay.zoloz.zface.ui.util.AlertUtil;
import com.calsalia.sme.idv.uat.R;

public class GarfieldAlertUtils extends AlertUtil {
    private GarfieldAnimationUtils utils;

    public GarfieldAlertUtils(Activity activity, AlertClickEvents events, int result) {
        super(activity, events, result);
    }

    public void setUtils(GarfieldAnimationUtils utils) {
        this.utils = utils;
    }

    /** On this screen an alert's Quit ends the verification, as the screen's own quit button does. */
    @Override
    protected void quit() {
        activity.onBackPressed();
    }

    /** Time is up: try again (the timing starts over) or quit. */
    public void alertTimeOut() {
        if (utils != null) {
            utils.cancel();
        }
        alert(activity.getString(R.string.zface_alert_timeout_title), activity.getString(R.string.zface_alert_timeout_message),
                (dialog, which) -> events.retry(result));
    }
}
