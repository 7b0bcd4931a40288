/*
 * Told when a dynamic check ends.
 */
package com.alipay.alipaysecuritysdk.common.legacy.model;

public interface DynamicProcessListener {
    void onResult(Boolean success, String result);
}
