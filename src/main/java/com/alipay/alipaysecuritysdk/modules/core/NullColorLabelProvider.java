/*
 * No-op ColorLabelProvider. Every query returns the same fixed string whatever its arguments, and
 * updates are discarded.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import hienvt.StringDecoder;

import java.util.Map;

/**
 * 空色标计算提供者
 */
public final class NullColorLabelProvider implements ColorLabelProvider {

    @Override
    public String getColorLabel(int methodId, String appName, Map<String, String> params) {
        return StringDecoder.decode(17069);

    }

    @Override
    public void updateColorLabel(String appName, String color) {

    }
}
