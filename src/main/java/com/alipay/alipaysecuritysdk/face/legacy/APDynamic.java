/*
 * Passes a name and data pair to DynamicChecker after confirming that SdkContext is ready, with or
 * without a listener for the outcome. When the context is not ready, it throws CONTEXT_NULL and
 * nothing is passed on.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.common.legacy.model.DynamicProcessListener;
import com.alipay.alipaysecuritysdk.modules.core.DynamicChecker;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;

import hienvt.StringDecoder;

public class APDynamic {
    /**
     * Passes a null listener, so no outcome is delivered back to the caller.
     */
    public static void process(String name, String data) throws APSecException {
        Logger.logInfo(StringDecoder.decode(27164), StringDecoder.decode(27165));
        if (SdkContext.getInstance().isReady()) {
            DynamicChecker.getInstance().checkAsyncWithListener(name, data, null);
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }

    /**
     * The listener is handed to DynamicChecker unchanged, together with name and data.
     */
    public static void process(String name, String data, DynamicProcessListener listener) throws APSecException {
        Logger.logInfo(StringDecoder.decode(27166), StringDecoder.decode(27167));
        if (SdkContext.getInstance().isReady()) {
            DynamicChecker.getInstance().checkAsyncWithListener(name, data, listener);
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }
}
