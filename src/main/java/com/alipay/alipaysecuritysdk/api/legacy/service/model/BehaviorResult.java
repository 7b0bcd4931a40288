/*
 * The server's answer to behaviour data, with its configuration entries.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.model;

import java.util.Map;

public class BehaviorResult {
    public Boolean success;
    public String resultCode;
    public Map<String, String> confMap;
}
