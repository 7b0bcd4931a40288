/*
 * Exit button of the network-error dialog. It reports the choice and ends the activity with the
 * network-error result code.
 */
package com.drabelio.nfc;

import android.content.DialogInterface;

import hienvt.StringDecoder;

import nfcscan.ResultCode;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final NFCScanActivity activity;

    ExitClickListener(NFCScanActivity nFCScanActivity) {
        this.activity = nFCScanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.tracker.reportStatus(StringDecoder.decode(11859), Integer.toString(0));
        this.activity.finishWithCode(ResultCode.NETWORK_ERROR.code);
    }
}
