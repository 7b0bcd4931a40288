/*
 * One camera parameter of a collection set: its Camera.Parameters key and the value to set.
 */
package com.alipay.zoloz.hardware.camera.impl;

public class CameraType {
    public final String key;
    public final String value;

    public CameraType(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
