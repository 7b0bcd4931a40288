/*
 * Declares a device-color module. Callers look up color info and color labels by scene, with
 * optional appId, data and extras; they prepare a scene with initColorInfo; and they push a new
 * color code or label, optionally tagged with a scene string.
 */
package com.alipay.blueshield.legacy;

import hienvt.StringDecoder;

import java.util.Map;

public interface IDeviceColorModule extends ITrustedModule {
    public static final String COLOR_KEY = null;
    public static final String EDGE_APPID_KEY = null;
    public static final String EDGE_MODE_KEY = null;
    public static final String EDGE_TRACE_KEY = null;
    public static final String MODE_ENHANCE = null;
    public static final String MODE_NORMAL = null;
    /**
     * Initializing this field runs checkRegistration, so the interface registers with
     * StringDecoder when its static fields are first set up.
     */
    public static final boolean registered = checkRegistration();
    public static final String UPDATE_CODE_SCENE_CONFIG = null;
    public static final String UPDATE_CODE_SCENE_PULL = null;
    public static final String UPDATE_LABEL_SCENE_DYNAMIC = null;
    public static final String UPDATE_LABEL_SCENE_STATIC = null;

    String getColorInfo(int scene, String appId, String data, Map<String, String> extras) throws TrustedException;

    String getColorInfo(String appId, int scene, String key, String data, Map<String, String> extras);

    String getColorLabel(int scene);

    String getColorLabel(int scene, String appId);

    String getColorLabel(int scene, String appId, String data, Map<String, String> extras);

    int initColorInfo(int scene) throws TrustedException;

    void updateColorCode(String code);

    void updateColorCode(String code, String scene);

    void updateColorLabel(String label, String scene);

    /**
     * Registers under index 186 and always returns true. Its only shown caller is the initializer
     * of registered.
     */
    public static boolean checkRegistration() {
        StringDecoder.register(IDeviceColorModule.class, 186);
        return true;
    }
}
