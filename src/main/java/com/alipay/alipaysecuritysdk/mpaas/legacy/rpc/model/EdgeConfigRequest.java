/*
 * A request for the device's edge configuration.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import java.util.Map;

public class EdgeConfigRequest {
    public String apdid;
    public String os;
    public Map<String, String> deviceDataMap;
}
