/*
 * Sends a verification result to the verification server and tells its callbacks the answer.
 */
package com.alipay.mobile.security.bio.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BioUploadService extends BioService {
    protected final List<BioUploadCallBack> callBacks = new CopyOnWriteArrayList<>();

    public void addCallBack(BioUploadCallBack callBack) {
        callBacks.add(callBack);
    }

    /** Forgets the callbacks of an earlier screen. */
    public void clearUp() {
        callBacks.clear();
    }

    public abstract void upload(BioUploadItem item);

    protected void answer(BioUploadResult result) {
        for (BioUploadCallBack callBack : callBacks) {
            callBack.onResponse(result);
        }
    }
}
