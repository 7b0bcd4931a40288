/*
 * What the SDK shares across its parts: the app's context and keys, the user, and the providers
 * that the managers register for one another. Until a manager registers itself, its provider is the
 * null or default one.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    public volatile Context context;
    public volatile String appKey;
    public volatile String userId;
    public volatile String defaultBizToken;

    /** Registered by SignManager. */
    public volatile ColorInfoProvider colorProvider = new NullColorInfoProvider();
    /** Registered by DeviceColorManager. */
    public volatile ColorLabelProvider colorLabelProvider = new NullColorLabelProvider();
    /** Registered by ApdidManager. */
    public volatile DeviceInfoProvider apdidManager = new DefaultDeviceInfoProvider();
    public volatile DeviceConfigSource deviceConfigSource;
    public volatile DynamicService dynamicService;
    public volatile ModelCache modelCache;
    /** The SDK's defaults; an app may install its own. */
    public volatile ConfigDecoder configDecoder = new PlainConfigDecoder();
    public volatile DeviceStore deviceStore = new MemoryDeviceStore();
    public volatile Sender sender = new ExNetSender();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public static SdkContext get() {
        return INSTANCE;
    }

    public boolean isContextReady() {
        return context != null;
    }

    /** True once init has stored the context and the app key. */
    public boolean isInitialized() {
        return context != null && StringUtils.isNotBlank(appKey);
    }

    public boolean isReady() {
        return isInitialized();
    }

    /** Decodes the device configuration that the server sends. */
    public interface ConfigDecoder {
        String decode(String data);
    }

    /** Keeps the device data that the server returns for an app. */
    public interface DeviceStore {
        void reset();

        void save(String appName, String json);
    }

    /** Sends a custom payload for the native code. */
    public interface Sender {
        String send(Context context, String payload, String tag, String responseCode, String subType);
    }
}
