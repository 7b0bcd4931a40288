/*
 * A request given to a RequestSubmitter: whether it was cancelled, and the callback that wants its
 * progress (none here: every caller waits on the Future).
 */
package com.alipay.alipaysecuritysdk.modules.core;

public abstract class BaseRequest {
    volatile boolean cancelled;
    private Object callback;

    public Object getCallback() {
        return callback;
    }
}
