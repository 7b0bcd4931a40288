/*
 * Keeps the NFC screen's monitoring records: one JSON line each (time, event and its values) in
 * the app's monitor log, which EventReporter.uploadMonitorLog sends to the log server.
 */
package com.drabelio.builder.monitor;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.BioService;
import com.alipay.mobile.security.bio.utils.BioLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import util.FileUtils;

public class MetaRecordService extends BioService {
    static final String MONITOR_DIR = "monitor";
    static final String RECORDS = "records.log";

    File getRecordsFile() {
        File dir = new File(mContext.getFilesDir(), MONITOR_DIR);
        dir.mkdirs();
        return new File(dir, RECORDS);
    }

    public synchronized void writeRecord(String event, HashMap<String, String> values) {
        JSONObject record = new JSONObject();
        record.put("time", System.currentTimeMillis());
        record.put("event", event);
        record.put("values", values);
        try {
            FileUtils.writeString(getRecordsFile(), record.toJSONString() + "\n", true);
        } catch (IOException e) {
            BioLog.e(e);
        }
    }
}
