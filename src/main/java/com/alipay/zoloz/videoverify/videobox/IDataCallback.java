/*
 * What a source of audio tells its user: each buffer it produces, and a failure.
 */
package com.alipay.zoloz.videoverify.videobox;

public interface IDataCallback {
    void onError(Exception e);

    void onHandleBuffer(byte[] buffer);
}
