/*
 * The device's configuration as the server gives it.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.model;

import java.util.Map;

public class DeviceConfigResult {
    public Map<String, String> resultData;
}
