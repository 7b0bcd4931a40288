/*
 * Gives the signed colour info of the device for a request; SignManager registers one.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;

import java.util.Map;

public interface ColorInfoProvider {
    String getColorInfo(int flag, String appName, String data, Map<String, String> extra) throws APSecException;

    void updateColorCode(String appName, String colorCode);
}
