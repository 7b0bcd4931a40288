/*
 * Handles each upload response for the activity. It first records the serialized result and the
 * time elapsed since lastUploadTime, then closes the progress dialog. Code 1001 finishes through
 * DismissAndFinish after 800 ms. Codes 3001 and 3002 report the result and show a network-error
 * dialog whose retry and exit buttons are RetryClickListener and ExitClickListener. Every other
 * code goes to showSystemError with the result's subCode. In debug builds, the network message
 * shown and reported also carries a separator and the result's subMsg.
 */
package com.drabelio.nfc;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.service.BioUploadCallBack;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.utils.AppUtils;
import com.drabelio.builder.monitor.EventReporter;

import hienvt.StringDecoder;

import java.util.HashMap;

import drabelio.ap.com.toolkit.R2_2;

final class UploadCallback implements BioUploadCallBack {
    final NFCScanActivity activity;

    UploadCallback(NFCScanActivity nFCScanActivity) {
        this.activity = nFCScanActivity;
    }

    @Override
    public final boolean onResponse(BioUploadResult bioUploadResult) {
        BioLog.d(StringDecoder.decode(12862), new StringBuilder(StringDecoder.decode(12861)).append(bioUploadResult.productRetCode).toString());
        EventReporter eventReporter = this.activity.tracker;
        String jsonString = JSON.toJSONString(bioUploadResult);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(12863), jsonString);
        // lastUploadTime is stamped in uploadScanResult, so this value is the upload round trip in
        // milliseconds.
        String valueOf = String.valueOf(System.currentTimeMillis() - eventReporter.lastUploadTime);
        hashMap.put(StringDecoder.decode(12864), valueOf);
        if (eventReporter.recordService != null) {
            eventReporter.recordService.writeRecord(StringDecoder.decode(12865), hashMap);
        }
        if (this.activity.dialogHelper != null) {
            this.activity.dialogHelper.dismissDialog();
        }
        // 1001 succeeds, 3001 and 3002 may be retried, and everything else is treated as a system
        // error.
        switch (bioUploadResult.productRetCode) {
            case 1001:
                this.activity.messageView.postDelayed(new DismissAndFinish(this, bioUploadResult), 800);
                break;
            case 3001:
            case 3002:
                Log.d(StringDecoder.decode(3667), StringDecoder.decode(3668));
                String errorMessage = AppUtils.isDebug(this.activity) ? new StringBuilder().append(R2_2.string.network_error_msg()).append(StringDecoder.decode(3669)).append(bioUploadResult.subMsg).toString() : R2_2.string.network_error_msg();
                this.activity.tracker.reportResult(errorMessage);
                this.activity.dialogHelper.alert(R2_2.string.network_error_title(), errorMessage, R2_2.string.network_error_retry(), new RetryClickListener(this.activity), R2_2.string.network_error_exit(), new ExitClickListener(this.activity));
                break;
            default:
                this.activity.showSystemError(bioUploadResult.subCode);
                break;
        }
        return false;
    }
}
