/*
 * Behaviour data of the app and device for the server.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.model;

public class BehaviorRequest {
    public String appName;
    public String appVersion;
    public String sdkVersion;
    public String osType;
    public String osVersion;
    public String brand;
    public String model;
    public String apdidToken;
    public String apdid;
    public String userId;
    public String features;
}
