/*
 * Returns a device security info string, preferring a value stored in shared preferences and
 * asking DeviceConfigFetcher only when that value is blank.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.modules.core.DeviceConfigFetcher;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.SharedPrefsHelper;

import hienvt.StringDecoder;

public class APDevSecInfo {
    /**
     * Throws CONTEXT_NULL when SdkContext is not ready or has no Context. Throws APSecException(1)
     * when the global switch, which defaults to true, is turned off. key and type are used only
     * when the stored value is blank.
     */
    public static String getDevSecInfo(String key, int type) throws APSecException {
        Logger.logInfo(StringDecoder.decode(19233), StringDecoder.decode(19234));
        if (SdkContext.getInstance().isReady()) {
            DeviceConfigFetcher fetcher = DeviceConfigFetcher.getInstance();
            System.currentTimeMillis();

            if (!GlobalConfig.getGlobalSwitchBoolean(StringDecoder.decode(19235), true)) {
                throw new APSecException(1);
            }

            Context context = SdkContext.getInstance().context;
            if (context == null) {
                throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
            }

            String prefKey = StringDecoder.decode(23111);
            String defaultValue = StringDecoder.decode(19237);
            String info = SharedPrefsHelper.getPref(context, StringDecoder.decode(23110), prefKey, defaultValue);
            // If the stored value is blank, the request goes to the fetcher with key and type, and
            // the fetcher's answer is returned as it is.
            if (StringUtils.isBlank(info)) {
                info = fetcher.fetchDeviceConfig(context, key, type);
            }

            System.currentTimeMillis();
            return info;
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }
}
