/*
 * The SDK's calls to its server: configuration, static device data and behaviour data. Each init
 * prepares its service for a client before the matching calls.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;

import java.util.Map;

public interface RPCService extends ThirdPartyService {
    /**
     * ConfigManager passes the app configuration's gateway as clientId and its headers as
     * extendInfo, then calls updateConfigData on the same service.
     */
    void initConfigReportService(Context context, String clientId, Map<String, String> extendInfo);

    /**
     * ConfigManager takes a null result, or one whose resultData is null, as a failed refresh and
     * keeps its current switches.
     */
    DeviceConfigResult updateConfigData(DeviceConfigRequest request);

    /**
     * Takes the same request and result types as updateConfigData and follows the same init.
     */
    DeviceConfigResult updateSecInfoData(DeviceConfigRequest request);

    void initDataReportService(Context context, String clientId, Map<String, String> extendInfo);

    /**
     * Follows initDataReportService; the answer's token, apdid and result data are read through
     * DeviceRpcResponse's getters.
     */
    DeviceRpcResponse updateStaticData(DeviceRpcRequest request);

    void initBehaviorReportService(Context context, String clientId, Map<String, String> extendInfo);

    /**
     * Follows initBehaviorReportService.
     */
    BehaviorResult uploadBehaviorData(BehaviorRequest request);
}
