/*
 * Keeps the face screens' monitoring records, one JSON line each (time, event and its values), in
 * the app's monitor folder.
 */
package com.alipay.zoloz.zface.services;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.service.BioService;

import java.util.Map;

public class ZFaceRecordService extends BioService {
    static final String RECORDS = "zface.log";

    public void write(String event) {
        write(event, null);
    }

    public void write(String event, Map<String, String> values) {
        JSONObject line = new JSONObject();
        line.put("event", event);
        line.put("values", values);
        appendRecord(monitorFile(RECORDS), line);
    }
}
