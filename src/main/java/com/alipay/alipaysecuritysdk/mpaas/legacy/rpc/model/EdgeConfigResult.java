/*
 * The device's edge configuration as the server gives it.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import java.util.Map;

public class EdgeConfigResult {
    public boolean success;
    public String resultCode;
    public Map<String, String> resultData;
}
