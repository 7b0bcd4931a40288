/*
 * Told when a device-token request ends.
 */
package com.alipay.alipaysecuritysdk.common.legacy.model;

public interface InitResultListener {
    void onResult(Boolean success, TokenResult result, String code);
}
