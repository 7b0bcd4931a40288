/*
 * Bridges read-task callbacks to the UI. On any state change it stops the blink task and posts a
 * StateUpdater to the activity's UI thread.
 */
package com.drabelio.nfc;

import com.drabelio.builder.nfc.StateCallback;

import java.util.HashMap;

final class StateListener implements StateCallback {
    final NFCScanActivity activity;

    StateListener(NFCScanActivity nFCScanActivity) {
        this.activity = nFCScanActivity;
    }

    @Override
    public final void onStateChanged(final int i, final HashMap hashMap) {
        // Without this, BlinkRunnable would keep overwriting the icon StateUpdater sets.
        if (this.activity.timerTask != null) {
            this.activity.timerTask.cancel();
        }
        this.activity.runOnUiThread(new StateUpdater(this, i, hashMap));
    }
}
