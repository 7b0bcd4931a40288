/*
 * A service of the verification framework. BioServiceManager makes each one once, with its
 * no-argument constructor, and hands it the application context. Record services keep their
 * records as JSON lines in files of the app's monitor folder.
 */
package com.alipay.mobile.security.bio.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.utils.BioLog;

import java.io.File;
import java.io.IOException;

import util.FileUtils;

public abstract class BioService {
    protected Context mContext;

    protected void onCreate(BioServiceManager manager) {
        mContext = manager.getBioApplicationContext();
    }

    protected File monitorFile(String name) {
        File dir = new File(mContext.getFilesDir(), "monitor");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Appends the record, stamped with the time, as one line. */
    protected void appendRecord(File file, JSONObject record) {
        record.put("time", System.currentTimeMillis());
        synchronized (BioService.class) {
            try {
                FileUtils.writeString(file, record.toJSONString() + "\n", true);
            } catch (IOException e) {
                BioLog.e(e);
            }
        }
    }
}
