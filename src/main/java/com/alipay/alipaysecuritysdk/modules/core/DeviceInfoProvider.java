/*
 * Gives the device token and basic device data; ApdidManager registers one.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult;

import java.util.Map;

public interface DeviceInfoProvider {
    String getLocalToken(String appName);

    void updateCollecterCode(Context context, String authCode);

    TokenResult getTokenResultFromCache(String appName);

    Map<String, String> getSimpleDeviceInfo(Context context);
}
