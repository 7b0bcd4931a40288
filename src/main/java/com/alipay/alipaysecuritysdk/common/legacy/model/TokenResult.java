/*
 * The device token and the ids that come with it.
 */
package com.alipay.alipaysecuritysdk.common.legacy.model;

public class TokenResult {
    public String apdidToken;
    public String apdid;
    public String clientKey;
    public String umidToken;
}
