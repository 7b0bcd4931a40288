/*
 * Retry button of the network-error dialog. It reports the choice, shows a progress dialog and
 * uploads the stored request again.
 */
package com.drabelio.nfc;

import android.content.DialogInterface;

import hienvt.StringDecoder;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final NFCScanActivity activity;

    RetryClickListener(NFCScanActivity nFCScanActivity) {
        this.activity = nFCScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
        this.activity.tracker.reportStatus(StringDecoder.decode(11791), Integer.toString(1));
        this.activity.dialogHelper.showProgressDialog(StringDecoder.decode(11792), false, null, true);
        NFCScanActivity nFCScanActivity = this.activity;
        // The blobs are rebuilt and encrypted again from the same request, and the new response
        // returns to the same UploadCallback.
        nFCScanActivity.uploadScanResult(nFCScanActivity.request);
    }
}
