/*
 * Stand-in for the device-colour native library, which is not part of the project: the label is a
 * digest of what it is asked for.
 */
package com.alipay.alipaysecuritysdk.devicecolor.legacy.bridge;

import standin.NativeStandIns;

public final class DeviceColorNativeBridge {
    private DeviceColorNativeBridge() {
    }

    public static String getColorLabel(int type, String appId, String bizToken) {
        return NativeStandIns.digest("label", type, appId, bizToken).substring(0, 16);
    }
}
