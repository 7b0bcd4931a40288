/*
 * Tells whether the app runs in the background.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

public interface FgBgService extends ThirdPartyService {
    boolean isBackgroundRunning();
}
