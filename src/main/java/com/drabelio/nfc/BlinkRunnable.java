/*
 * Toggles the status icon on each blink tick, using the parity of the activity's tickCount.
 */
package com.drabelio.nfc;

import android.graphics.BitmapFactory;

import nfcres.Drawables;

final class BlinkRunnable implements Runnable {
    final BlinkTask task;

    BlinkRunnable(BlinkTask blinkTask) {
        this.task = blinkTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.activity.tickCount++;
        // After the reset, tick 1 shows the idle icon, tick 2 the scanning icon, tick 3 idle
        // again, and so on.
        if (this.task.activity.tickCount % 2 == 1) {
            this.task.activity.statusImage.setImageBitmap(BitmapFactory.decodeResource(this.task.activity.getResources(), Drawables.idleIcon));
        } else {
            this.task.activity.statusImage.setImageBitmap(BitmapFactory.decodeResource(this.task.activity.getResources(), Drawables.scanningIcon));
        }
    }
}
