/*
 * The kind of network the device is on, as the SDK's device probe reports it.
 */
package com.alipay.mobile.security.bio.utils;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.core.DeviceInfo;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static String getNetworkType(Context context) {
        return DeviceInfo.getNetworkTypeCode(context);
    }
}
