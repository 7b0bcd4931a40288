/*
 * Where the SDK writes its log lines.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

public interface LogService extends ThirdPartyService {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    /**
     * The e and w overloads differ only by parameters: a message, a Throwable, or for e both of
     * them together.
     */
    void e(String tag, Throwable tr);

    void w(String tag, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
