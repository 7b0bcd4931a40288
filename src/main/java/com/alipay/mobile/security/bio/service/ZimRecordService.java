/*
 * Keeps the verification's monitoring records, one JSON line each (time, the record and its
 * values), in the app's monitor folder.
 */
package com.alipay.mobile.security.bio.service;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.common.record.MetaRecord;

import java.util.Map;

public class ZimRecordService extends BioService {
    static final String RECORDS = "zim.log";

    public void write(MetaRecord record, Map<String, String> values) {
        JSONObject line = new JSONObject();
        line.put("record", record);
        line.put("values", values);
        appendRecord(monitorFile(RECORDS), line);
    }
}
