/*
 * Passes an event to MdapUploader.reportSoftTeeMonitor together with the integer value of one
 * global switch, which defaults to 0.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

import java.util.Map;

/**
 * Reports an event together with a global switch value
 *
 */
public final class SwitchLogger {

    public static void logSwitches(String category, String eventType,
			Map<String, String> extMap) {
        // The boxed default goes to GlobalConfig, and the Integer it returns is unboxed with
        // intValue().
        Integer defaultValue = 0;
        MdapUploader.reportSoftTeeMonitor(category, eventType, extMap,
                GlobalConfig
						.getGlobalSwitch(
								StringDecoder.a(23237),
								StringDecoder.a(23238), defaultValue).intValue());
    }
}
