/*
 * Runs 800 ms after a 1001 upload result. It closes any dialog, broadcasts the result through
 * sendUploadResponse and finishes the activity.
 */
package com.drabelio.nfc;

import com.alipay.mobile.security.bio.service.BioUploadResult;

final class DismissAndFinish implements Runnable {
    final UploadCallback callback;
    final BioUploadResult result;

    DismissAndFinish(UploadCallback uploadCallback, BioUploadResult bioUploadResult) {
        this.callback = uploadCallback;
        this.result = bioUploadResult;
    }

    @Override
    public final void run() {
        if (this.callback.activity.dialogHelper != null) {
            this.callback.activity.dialogHelper.dismissDialog();
        }
        this.callback.activity.sendUploadResponse(this.result);
        this.callback.activity.finish();
    }
}
