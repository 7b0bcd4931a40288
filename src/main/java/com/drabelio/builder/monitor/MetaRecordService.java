/*
 * Keeps the NFC screen's monitoring records: one JSON line each (time, event and its values) in
 * the app's monitor log, which EventReporter.uploadMonitorLog sends to the log server.
 */
package com.drabelio.builder.monitor;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.BioService;

import java.io.File;
import java.util.HashMap;

public class MetaRecordService extends BioService {
    static final String RECORDS = "records.log";

    File getRecordsFile() {
        return monitorFile(RECORDS);
    }

    public void writeRecord(String event, HashMap<String, String> values) {
        JSONObject record = new JSONObject();
        record.put("event", event);
        record.put("values", values);
        appendRecord(getRecordsFile(), record);
    }
}
