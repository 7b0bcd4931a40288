/*
 * Static adapters between the legacy API models and the RPC message types. Each method builds a
 * new target object and assigns fields across one by one. Maps and nested objects are assigned by
 * reference, not rebuilt, except in convertBehaviorResult, which flattens the entry list into a
 * fresh HashMap. Only the two convertFrom overloads handle a null argument; the others dereference
 * it at once and throw NullPointerException. Both DeviceConfigRequest-to-ReportRequest converters
 * also add one fixed bizData pair that tells the two apart.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.tool;

import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.BehaviorPbRequestPB;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.BehaviorPbResultPB;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EdgeConfigRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EdgeConfigResult;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.EntryStringString;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.MapStringString;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportRequest;
import com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model.ReportResult;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class ConvertUtil {
    /**
     * Copies apdid, os and deviceDataMap into an EdgeConfigRequest, and the data map is shared
     * between the two objects.
     */
    public static EdgeConfigRequest convertConfigRequestNewRpc(DeviceConfigRequest deviceConfigRequest) {
        EdgeConfigRequest edgeConfigRequest = new EdgeConfigRequest();
        edgeConfigRequest.apdid = deviceConfigRequest.apdid;
        edgeConfigRequest.os = deviceConfigRequest.os;
        edgeConfigRequest.deviceDataMap = deviceConfigRequest.deviceDataMap;
        return edgeConfigRequest;
    }

    /**
     * Only resultData is carried into the DeviceConfigResult.
     */
    public static DeviceConfigResult convertConfigResultNewRpc(EdgeConfigResult edgeConfigResult) {
        DeviceConfigResult deviceConfigResult = new DeviceConfigResult();
        deviceConfigResult.resultData = edgeConfigResult.resultData;
        return deviceConfigResult;
    }

    /**
     * Plain field-for-field copy into the eleven message fields; tag numbers play no part here.
     */
    public static BehaviorPbRequestPB convertBehaviorRequest(BehaviorRequest behaviorRequest) {
        BehaviorPbRequestPB behaviorPbRequestPB = new BehaviorPbRequestPB();
        behaviorPbRequestPB.appName = behaviorRequest.appName;
        behaviorPbRequestPB.appVersion = behaviorRequest.appVersion;
        behaviorPbRequestPB.sdkVersion = behaviorRequest.sdkVersion;
        behaviorPbRequestPB.osType = behaviorRequest.osType;
        behaviorPbRequestPB.osVersion = behaviorRequest.osVersion;
        behaviorPbRequestPB.brand = behaviorRequest.brand;
        behaviorPbRequestPB.model = behaviorRequest.model;
        behaviorPbRequestPB.apdidToken = behaviorRequest.apdidToken;
        behaviorPbRequestPB.apdid = behaviorRequest.apdid;
        behaviorPbRequestPB.userId = behaviorRequest.userId;
        behaviorPbRequestPB.features = behaviorRequest.features;
        return behaviorPbRequestPB;
    }

    public static BehaviorResult convertBehaviorResult(BehaviorPbResultPB behaviorPbResultPB) {
        BehaviorResult behaviorResult = new BehaviorResult();
        behaviorResult.success = behaviorPbResultPB.success;
        behaviorResult.resultCode = behaviorPbResultPB.resultCode;
        // confMap is always a fresh HashMap, empty when conf is null, so callers never get a null
        // confMap from this method.
        Map<String, String> hashMap = new HashMap<>();
        MapStringString conf = behaviorPbResultPB.conf;
        if (conf != null && conf.entries != null) {
            // Entries are put in list order, so a repeated key keeps the later value. For example,
            // entries (k,1) then (k,2) leave k mapped to 2.
            for (EntryStringString entryStringString : conf.entries) {
                hashMap.put(entryStringString.key, entryStringString.value);
            }
        }
        behaviorResult.confMap = hashMap;
        return behaviorResult;
    }

    /**
     * Same copy as convertConfigRequestNewRpc but into a ReportRequest, whose matching map field
     * is named dataMap.
     */
    public static ReportRequest convertConfigRequest(DeviceConfigRequest deviceConfigRequest) {
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.apdid = deviceConfigRequest.apdid;
        reportRequest.os = deviceConfigRequest.os;
        reportRequest.dataMap = deviceConfigRequest.deviceDataMap;
        // The check keeps any map the new ReportRequest already holds. Otherwise it creates one so
        // the put below has a target.
        if (reportRequest.bizData == null) {
            reportRequest.bizData = new HashMap();
        }
        // Adds one fixed decoded key/value pair, the only difference from convertSecInfoRequest.
        reportRequest.bizData.put(StringDecoder.decode(14742), StringDecoder.decode(14743));
        return reportRequest;
    }

    public static DeviceConfigResult convertConfigResult(ReportResult reportResult) {
        DeviceConfigResult deviceConfigResult = new DeviceConfigResult();
        deviceConfigResult.resultData = reportResult.resultData;
        return deviceConfigResult;
    }

    /**
     * Builds the same ReportRequest as convertConfigRequest except for the bizData pair added
     * below.
     */
    public static ReportRequest convertSecInfoRequest(DeviceConfigRequest deviceConfigRequest) {
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.apdid = deviceConfigRequest.apdid;
        reportRequest.os = deviceConfigRequest.os;
        reportRequest.dataMap = deviceConfigRequest.deviceDataMap;
        if (reportRequest.bizData == null) {
            reportRequest.bizData = new HashMap();
        }
        // Uses different decoder ids than convertConfigRequest, which yields a different marker
        // pair.
        reportRequest.bizData.put(StringDecoder.decode(14744), StringDecoder.decode(14745));
        return reportRequest;
    }

    /**
     * A null argument returns null, and the ReportRequest allocated before the check is then
     * discarded.
     */
    public static ReportRequest convertFrom(DeviceRpcRequest deviceRpcRequest) {
        ReportRequest reportRequest = new ReportRequest();
        if (deviceRpcRequest == null) {
            return null;
        }
        reportRequest.version = deviceRpcRequest.getRpcVersion();
        reportRequest.os = deviceRpcRequest.getOs();
        reportRequest.apdid = deviceRpcRequest.getApdid();
        reportRequest.pubApdid = deviceRpcRequest.getPubApdid();
        reportRequest.priApdid = deviceRpcRequest.getPriApdid();
        reportRequest.token = deviceRpcRequest.getToken();
        reportRequest.umidToken = deviceRpcRequest.getUmidToken();
        reportRequest.lastTime = deviceRpcRequest.getLastTime();
        reportRequest.dataMap = deviceRpcRequest.getDataMap();
        // bizData comes straight from getBizMap with no pair added, unlike the two converters
        // above.
        reportRequest.bizData = deviceRpcRequest.getBizMap();
        reportRequest.dynamicKey = deviceRpcRequest.getDynamicKey();
        return reportRequest;
    }

    /**
     * A null result returns null, mirroring the request overload.
     */
    public static DeviceRpcResponse convertFrom(ReportResult reportResult) {
        DeviceRpcResponse deviceRpcResponse = new DeviceRpcResponse();
        if (reportResult == null) {
            return null;
        }
        deviceRpcResponse.setSuccess(reportResult.success);
        deviceRpcResponse.setResultCode(reportResult.resultCode);
        deviceRpcResponse.setApdid(reportResult.apdid);
        deviceRpcResponse.setToken(reportResult.token);
        // The result's currentTime is stored as the response's last time, so the next request can
        // send it back through getLastTime.
        deviceRpcResponse.setLastTime(reportResult.currentTime);
        deviceRpcResponse.setBugTrackSwitch(reportResult.bugTrackSwitch);
        deviceRpcResponse.setDynamicKey(reportResult.dynamicKey);
        deviceRpcResponse.setResultData(reportResult.resultData);
        return deviceRpcResponse;
    }
}
