/*
 * Keeps the SDK's global switches up to date. initConfigData loads the switches kept from the last
 * refresh; refreshConfigDataFromRpc asks the app's RPC service for the device configuration on a
 * background thread, installs its result as the switches, keeps it, and tells the listeners. An app
 * without an RPC service, or a failed call, keeps the switches it has.
 */
package com.alipay.alipaysecuritysdk.common.legacy.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaysecuritysdk.api.legacy.service.RPCService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.modules.core.ConfigUpdateListener;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String PREFS = "security_sdk_config";
    private static final String KEY_SWITCHES = "switches";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final List<ConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean loaded;
    private volatile boolean refreshed;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void addConfigUpdatedListener(ConfigUpdateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Loads the switches kept from the last refresh, once per process. */
    public static synchronized void initConfigData(Context context) {
        if (INSTANCE.loaded || context == null) {
            return;
        }
        INSTANCE.loaded = true;
        String kept = prefs(context).getString(KEY_SWITCHES, null);
        if (kept != null) {
            try {
                Map<String, String> switches = JSON.parseObject(kept, HashMap.class);
                GlobalConfig.setGlobalSwitches(switches);
            } catch (RuntimeException e) {
                Logger.logException(TAG, e);
            }
        }
    }

    /** Refreshes in the background; without force, only when no refresh has succeeded yet. */
    public static void refreshConfigDataFromRpc(Context context, String appName, boolean force) {
        if (context == null || (!force && INSTANCE.refreshed)) {
            return;
        }
        initConfigData(context);
        TaskExecutor.getInstance().execute(() -> INSTANCE.refresh(context, appName));
    }

    private void refresh(Context context, String appName) {
        try {
            RPCService rpcService = ServiceManager.getService(appName, ServiceManager.TYPE_SERVICE_RPC);
            if (rpcService == null) {
                return;
            }
            Configuration configuration = GlobalConfig.getConfiguration(appName);
            rpcService.initConfigReportService(context, configuration.gateway, configuration.headers);
            DeviceConfigRequest request = new DeviceConfigRequest();
            request.os = "android";
            request.deviceDataMap = new HashMap<>();
            DeviceConfigResult result = rpcService.updateConfigData(request);
            if (result == null || result.resultData == null) {
                return;
            }
            GlobalConfig.setGlobalSwitches(result.resultData);
            prefs(context).edit().putString(KEY_SWITCHES, JSON.toJSONString(result.resultData)).apply();
            refreshed = true;
            for (ConfigUpdateListener listener : listeners) {
                listener.onConigUpdated();
            }
        } catch (Throwable t) {
            Logger.logException(TAG, t);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
