/*
 * The report service's answer: the device token, the server time and its settings.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import java.util.Map;

public class ReportResult {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String token;
    public String currentTime;
    public boolean bugTrackSwitch;
    public String dynamicKey;
    public Map<String, String> resultData;
}
