/*
 * The NFC screen's monitoring: durations, results, statuses and chip-access events become records
 * of the MetaRecordService that the framework holds, and uploadMonitorLog sends the records kept so
 * far to the log server.
 */
package com.drabelio.builder.monitor;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.utils.Tools;
import com.drabelio.nfc.api.BacData;

import java.io.File;
import java.util.HashMap;

import upload.DefaultPolicy;

public class EventReporter {
    public final String reporterId;
    public final MetaRecordService recordService;
    public long lastUploadTime;

    public EventReporter(String reporterId) {
        this.reporterId = reporterId;
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        this.recordService = manager == null ? null : manager.getBioService(MetaRecordService.class);
    }

    private void record(String event, String key, String value) {
        if (recordService != null) {
            HashMap<String, String> values = new HashMap<>();
            values.put("reporterId", reporterId);
            values.put(key, value);
            recordService.writeRecord(event, values);
        }
    }

    public void reportDuration(String event, long millis) {
        record(event, "duration", String.valueOf(millis));
    }

    public void reportResult(String result) {
        record("result", "result", result);
    }

    public void reportStatus(String key, String value) {
        record("status", key, value);
    }

    /** A chip-access event; the document's number and dates stay out of it. */
    public void reportBac(BacData bacData, String message) {
        record("bac", "message", message + (bacData == null ? "" : " (" + bacData.docType + ")"));
    }

    /** Sends the records kept so far to the log server, off the main thread. */
    public static void uploadMonitorLog(Context context) {
        MetaRecordService service = BioServiceManager.getLocalService(context, MetaRecordService.class);
        if (service == null) {
            return;
        }
        Context app = context.getApplicationContext();
        Tools.runOnIOThread(() -> {
            File records = service.getRecordsFile();
            if (records.length() > 0) {
                new DefaultPolicy().createTask(app, null).upload(records);
            }
        });
    }
}
