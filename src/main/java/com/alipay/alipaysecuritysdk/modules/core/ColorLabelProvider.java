/*
 * Gives the device's colour label; DeviceColorManager registers one.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;

import java.util.Map;

public interface ColorLabelProvider {
    String getColorLabel(int methodId, String appName, Map<String, String> params) throws APSecException;

    void updateColorLabel(String appName, String color);
}
