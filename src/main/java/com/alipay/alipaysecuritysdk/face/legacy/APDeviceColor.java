/*
 * Public overloads for getting a device colour label. Each one checks that SdkContext is ready
 * (CONTEXT_NULL otherwise) and that the business token is not blank (BIZTOKEN_NULL), then ends in
 * DeviceColorManager.getColorLabel. Omitted arguments default to label type 0 and no extra
 * parameters.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.devicecolor.legacy.manager.DeviceColorManager;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;

import hienvt.StringDecoder;

import java.util.Map;

public class APDeviceColor {
    /**
     * Uses the SDK's default business token and goes through the full overload, so a blank default
     * token fails there with BIZTOKEN_NULL.
     */
    public static String getColorLabel() throws APSecException {
        Logger.logInfo(StringDecoder.decode(22138), StringDecoder.decode(22139));
        if (SdkContext.getInstance().isReady()) {
            return getColorLabel(0, SdkContext.getInstance().defaultBizToken, null);
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }

    /**
     * Same as the full overload, with label type 0 and no extra parameters.
     */
    public static String getColorLabel(String bizToken) throws APSecException {
        Logger.logInfo(StringDecoder.decode(22144), StringDecoder.decode(22145));
        if (!SdkContext.getInstance().isReady()) {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        } else if (StringUtils.isBlank(bizToken)) {
            throw new APSecException(APSecExceptionEnums.BIZTOKEN_NULL);
        } else {
            return getColorLabel(0, bizToken, null);
        }
    }

    /**
     * Passes no extra parameters to the full overload.
     */
    public static String getColorLabel(int labelType, String bizToken) throws APSecException {
        Logger.logInfo(StringDecoder.decode(22140), StringDecoder.decode(22141));
        if (!SdkContext.getInstance().isReady()) {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        } else if (StringUtils.isBlank(bizToken)) {
            throw new APSecException(APSecExceptionEnums.BIZTOKEN_NULL);
        } else {
            return getColorLabel(labelType, bizToken, null);
        }
    }

    /**
     * Uses label type 0 and calls the manager directly after its own checks.
     */
    public static String getColorLabel(String bizToken, Map<String, String> extraParams) throws APSecException {
        Logger.logInfo(StringDecoder.decode(22146), StringDecoder.decode(22147));
        if (!SdkContext.getInstance().isReady()) {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        } else if (StringUtils.isBlank(bizToken)) {
            throw new APSecException(APSecExceptionEnums.BIZTOKEN_NULL);
        } else {
            return DeviceColorManager.getInstance().getColorLabel(0, bizToken, extraParams);
        }
    }

    /**
     * Full form. The manager may throw APSecException for native errors, and it returns a fixed
     * value when the colour switch is off.
     */
    public static String getColorLabel(int labelType, String bizToken, Map<String, String> extraParams) throws APSecException {
        Logger.logInfo(StringDecoder.decode(22142), StringDecoder.decode(22143));
        if (!SdkContext.getInstance().isReady()) {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        } else if (StringUtils.isBlank(bizToken)) {
            throw new APSecException(APSecExceptionEnums.BIZTOKEN_NULL);
        } else {
            return DeviceColorManager.getInstance().getColorLabel(labelType, bizToken, extraParams);
        }
    }
}
