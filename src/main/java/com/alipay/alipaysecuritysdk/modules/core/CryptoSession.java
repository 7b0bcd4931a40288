/*
 * An engine of the secure processor: getStatus starts it once and gives 0 when it is ready, close
 * ends it.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface CryptoSession {
    int getStatus();

    void close();
}
