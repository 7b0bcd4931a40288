/*
 * The static device data as the report service takes it.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import java.util.Map;

public class ReportRequest {
    public String version;
    public String os;
    public String apdid;
    public String pubApdid;
    public String priApdid;
    public String token;
    public String umidToken;
    public String lastTime;
    public String dynamicKey;
    public Map<String, String> dataMap;
    public Map<String, String> bizData;
}
