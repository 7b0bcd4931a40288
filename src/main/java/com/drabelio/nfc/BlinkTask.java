/*
 * The idle blink of the NFC screen: each tick toggles the status icon on the main thread.
 */
package com.drabelio.nfc;

import java.util.TimerTask;

final class BlinkTask extends TimerTask {
    final NFCScanActivity activity;

    BlinkTask(NFCScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new BlinkRunnable(this));
    }
}
