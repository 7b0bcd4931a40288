/*
 * The device identifiers that the collector found last, kept to fill values that turn blank.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public class CachedIdentity {
    public String deviceId;
    public String serialNumber;
    public String wifiAddress;
    public String fixedValue;
    public String androidId;

    public CachedIdentity() {
    }

    public CachedIdentity(String deviceId, String serialNumber, String wifiAddress, String fixedValue, String androidId) {
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;
        this.wifiAddress = wifiAddress;
        this.fixedValue = fixedValue;
        this.androidId = androidId;
    }
}
