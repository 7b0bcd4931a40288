/*
 * Keeps the document scan's monitoring records, one JSON line each (time, event and its values),
 * in the app's monitor folder.
 */
package com.drabelio.android.phone.zdoc.service;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.BioService;

import java.util.Map;

public class ZdocRecordService extends BioService {
    static final String RECORDS = "zdoc.log";

    public void write(String event, Map<String, String> values) {
        JSONObject line = new JSONObject();
        line.put("event", event);
        line.put("values", values);
        appendRecord(monitorFile(RECORDS), line);
    }
}
