/*
 * A request for the device's configuration.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.model;

import java.util.Map;

public class DeviceConfigRequest {
    public String apdid;
    public String os;
    public Map<String, String> deviceDataMap;
}
