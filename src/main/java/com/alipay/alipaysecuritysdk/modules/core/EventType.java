/*
 * The monitoring events that the SDK reports, each with its use-case and seed ids. The server's
 * own ids are not part of the project: the use case is the event's name and the seed is the SDK's.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public enum EventType {
    RDS_TTM_INFO,
    UC_APDID,
    UC_APDID_LOCAL,
    UC_DEVICE_COLOR_INFO,
    UC_DYNAMIC_DETECT_RESULT,
    UC_DYNAMIC_ERROR,
    UC_DYNAMIC_TIMER_DETECT,
    UC_EDGE_DJY_DYNAMIC_DETECTING,
    UC_MM_ERROR,
    UC_MM_FILE_UPLOAD,
    UC_RDS_APK_VERIFY,
    UC_SCP_EVENT_FRAMEWORK_RESULT,
    UC_SC_ERRORS,
    UC_SI_MONITOR,
    UC_SOFT_TEE_MONITOR,
    UC_STORAGE_CHECK_MONITOR;

    private static final String SEED_ID = "security-sdk";

    public String getUseCaseID() {
        return name();
    }

    public String getSeedID() {
        return SEED_ID;
    }
}
