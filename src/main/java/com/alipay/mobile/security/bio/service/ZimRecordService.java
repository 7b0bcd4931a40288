/*
 * Keeps the verification's monitoring records, one JSON line each (time, the record and its
 * values), in the app's monitor folder.
 */
package com.alipay.mobile.security.bio.service;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.common.record.MetaRecord;
import com.alipay.mobile.security.bio.utils.BioLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import util.FileUtils;

public class ZimRecordService extends BioService {
    static final String RECORDS = "zim.log";

    File getRecordsFile() {
        File dir = new File(mContext.getFilesDir(), "monitor");
        dir.mkdirs();
        return new File(dir, RECORDS);
    }

    public synchronized void write(MetaRecord record, Map<String, String> values) {
        JSONObject line = new JSONObject();
        line.put("time", System.currentTimeMillis());
        line.put("record", record);
        line.put("values", values);
        try {
            FileUtils.writeString(getRecordsFile(), line.toJSONString() + "\n", true);
        } catch (IOException e) {
            BioLog.e(e);
        }
    }
}
