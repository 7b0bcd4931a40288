/*
 * No-op ColorInfoProvider. getColorInfo ignores all arguments and returns one fixed string, and
 * updateColorCode discards its input.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import hienvt.StringDecoder;

import java.util.Map;

/**
 * 空的色标计算提供者
 */
public final class NullColorInfoProvider implements ColorInfoProvider {

    @Override
    public String getColorInfo(int flag, String appName, String colorH5, Map<String, String> extra) {
        return StringDecoder.decode(15622);
    }

    @Override
    public void updateColorCode(String appName, String colorCode) {

    }
}
