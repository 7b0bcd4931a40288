/*
 * Runs after an error display and ends the activity through finishWithCode with the stored state
 * code.
 */
package com.drabelio.nfc;

final class FinishRunnable implements Runnable {
    final NFCScanActivity activity;
    final int code;


    FinishRunnable(NFCScanActivity nFCScanActivity, int i) {
        this.activity = nFCScanActivity;
        this.code = i;
    }

    @Override
    public final void run() {
        this.activity.finishWithCode(this.code);
    }
}
