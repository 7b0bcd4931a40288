/*
 * How the camera module is built: OFFLINE builds assume a fixed sensor orientation.
 */
package com.alipay.android.phone.zoloz.camera;

public final class BuildConfig {
    public static final boolean OFFLINE = false;

    private BuildConfig() {
    }
}
