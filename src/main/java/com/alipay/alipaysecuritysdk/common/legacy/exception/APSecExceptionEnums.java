/*
 * The SDK's named failures, each with its code and message for APSecException.
 */
package com.alipay.alipaysecuritysdk.common.legacy.exception;

/**
 * Codes run from 1 to 4 in the order of declaration, each paired with its message.
 */
public enum APSecExceptionEnums {
    CONTEXT_NULL(1, "SDK context is not ready"),
    BIZTOKEN_NULL(2, "bizToken is blank"),
    BACKGROUND_RUNNING(3, "app is running in the background"),
    SCENE_RISK_BUILD_RESULT_ERR(4, "scene risk result could not be built");

    private final int errorCode;
    private final String errorMsg;

    /**
     * Both fields are final, so a constant's code and message are fixed when the enum loads.
     */
    APSecExceptionEnums(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
