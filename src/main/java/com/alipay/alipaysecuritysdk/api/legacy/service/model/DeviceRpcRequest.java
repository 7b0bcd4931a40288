/*
 * The static device data that the SDK reports to get its device token.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.model;

import java.util.Map;

/**
 * A plain bean: every field starts null, and each setter stores the given reference as it is, so
 * each getter returns exactly what was last set.
 */
public class DeviceRpcRequest {
    private String rpcVersion;
    private String os;
    private String apdid;
    private String pubApdid;
    private String priApdid;
    /**
     * The apdid, token, lastTime and dynamicKey fields share their names with fields of
     * DeviceRpcResponse, so values from one answer can be set on the next request.
     */
    private String token;
    private String umidToken;
    private String lastTime;
    private String dynamicKey;
    private Map<String, String> dataMap;
    private Map<String, String> bizMap;

    public String getRpcVersion() {
        return rpcVersion;
    }

    public void setRpcVersion(String rpcVersion) {
        this.rpcVersion = rpcVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getApdid() {
        return apdid;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    public String getPubApdid() {
        return pubApdid;
    }

    public void setPubApdid(String pubApdid) {
        this.pubApdid = pubApdid;
    }

    public String getPriApdid() {
        return priApdid;
    }

    public void setPriApdid(String priApdid) {
        this.priApdid = priApdid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUmidToken() {
        return umidToken;
    }

    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so entries the caller adds or removes
     * afterwards show in the request; the same holds for setBizMap.
     */
    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public Map<String, String> getBizMap() {
        return bizMap;
    }

    public void setBizMap(Map<String, String> bizMap) {
        this.bizMap = bizMap;
    }
}
