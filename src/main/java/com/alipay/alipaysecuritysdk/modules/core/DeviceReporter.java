/*
 * Sends device data for one app name to the server over that app's RPCService. Both upload methods
 * read the app's Configuration and initialize the service with its gateway and headers. Each then
 * makes one call, logging any Exception and returning null. fillColorInfo changes the request in
 * place, adding a color-info entry computed from the map's current contents, so it must run before
 * the request is sent for the entry to go along.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.RPCService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.legacy.config.Configuration;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import hienvt.StringDecoder;

import java.util.Map;

/**
 * 设备信息上报服务<br>
 * 提供静态、配置信息上报的网络请求
 */
public final class DeviceReporter {
    /**
     * 设备静态信息上报
     */
    public static DeviceRpcResponse uploadStaticData(Context context, String appName, DeviceRpcRequest rpcRequest) {
        // The configuration and service lookups are outside the try, so a failure there reaches
        // the caller instead of turning into null.
        Configuration cfg = GlobalConfig.getConfiguration(appName);
        RPCService rpcService = (RPCService) ServiceManager.getService(appName, ServiceManager.TYPE_SERVICE_RPC);
        rpcService.initDataReportService(context, cfg.gateway, cfg.headers);
        DeviceRpcResponse response;
        try {
            response = rpcService.updateStaticData(rpcRequest);
            // If updateStaticData returns null, this call throws a NullPointerException. The catch
            // then logs it and the method returns null.
            response.toString();
        } catch (Exception e) {
            Logger.logExceptionWithMessage(StringDecoder.decode(16440), StringDecoder.decode(16441), e);
            response = null;
        }
        return response;
    }

    /**
     * 设备配置信息上报
     */
    public static DeviceConfigResult uploadSecInfo(Context context, String appName, DeviceConfigRequest rpcRequest) {
        Configuration cfg = GlobalConfig.getConfiguration(appName);
        RPCService rpcService = (RPCService) ServiceManager.getService(appName, ServiceManager.TYPE_SERVICE_RPC);
        rpcService.initConfigReportService(context, cfg.gateway, cfg.headers);
        DeviceConfigResult response;
        try {
            // Unlike uploadStaticData, a null result comes back here without being logged.
            response = rpcService.updateSecInfoData(rpcRequest);
        } catch (Exception e) {
            Logger.logExceptionWithMessage(StringDecoder.decode(16438), StringDecoder.decode(16439), e);
            response = null;
        }
        return response;
    }

    /**
     * 注入设备色标
     */
    public static void fillColorInfo(DeviceRpcRequest request) {
        Map<String, String> requestData = request.getDataMap();
        String colorInfo = null;
        try {
            // The provider receives flag 0, the SDK's appId, and the request's current data map
            // rendered as a query string, with no extra map.
            colorInfo = SdkContext.getInstance().colorProvider.getColorInfo(0, SdkContext.getInstance().appKey, QueryStrings.buildQueryString(requestData), null);
        } catch (Exception e) {
            Logger.logExceptionWithMessage(StringDecoder.decode(16442), StringDecoder.decode(16443), e);
        }
        // The key is always written. If the provider throws or returns null, its value is the
        // empty string.
        request.getDataMap().put(StringDecoder.decode(16444), StringUtils.nullToDefault(colorInfo));
    }
}
