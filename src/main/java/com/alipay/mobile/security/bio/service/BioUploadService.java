/*
 * Sends a verification result to the verification server and tells its callbacks the answer.
 */
package com.alipay.mobile.security.bio.service;

import com.alipay.zoloz.toyger.upload.UploadContent;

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

    /** Sends a screen's sealed result for its verification; only that screen hears the answer. */
    public void upload(UploadContent content, String bisToken, BioUploadCallBack callBack) {
        BioUploadItem item = new BioUploadItem();
        item.content = content.content;
        item.contentSig = content.contentSig;
        item.bisToken = bisToken;
        item.isNeedSendResponse = true;
        clearUp();
        addCallBack(callBack);
        upload(item);
    }

    protected void answer(BioUploadResult result) {
        for (BioUploadCallBack callBack : callBacks) {
            callBack.onResponse(result);
        }
    }
}
