/*
 * The server's answer to the static device data: the device token and the settings that come with
 * it. The status sums the answer up: 1 success, 3 refused with a result code, 2 failed without
 * one. The time interval, WebRTC address and degrade flag travel in the result data.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.model;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class DeviceRpcResponse {
    /**
     * Keys looked up in resultData by getTimeInterval, getWebRtcUrl and getApseDegrade.
     */
    public static final String KEY_TIME_INTERVAL = "timeInterval";
    public static final String KEY_WEBRTC_URL = "webrtcUrl";
    public static final String KEY_APSE_DEGRADE = "apseDegrade";

    /**
     * Primitive, so a response whose success is never set reads as false, and getStatus then turns
     * on resultCode alone.
     */
    private boolean success;
    private String resultCode;
    private String apdid;
    private String token;
    private String lastTime;
    /**
     * Also primitive, so it reads false until it is set.
     */
    private boolean bugTrackSwitch;
    private String dynamicKey;
    private Map<String, String> resultData;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getApdid() {
        return apdid;
    }

    public void setApdid(String apdid) {
        this.apdid = apdid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public boolean getBugTrackSwitch() {
        return bugTrackSwitch;
    }

    public void setBugTrackSwitch(boolean bugTrackSwitch) {
        this.bugTrackSwitch = bugTrackSwitch;
    }

    public String getDynamicKey() {
        return dynamicKey;
    }

    public void setDynamicKey(String dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Map<String, String> getResultData() {
        return resultData;
    }

    public void setResultData(Map<String, String> resultData) {
        this.resultData = resultData;
    }

    /**
     * success wins over any resultCode: success true gives 1 even with a code set; success false
     * gives 2 for a null or empty code, and 3 for any other code, even a blank " ".
     */
    public int getStatus() {
        if (success) {
            return 1;
        }
        return resultCode == null || resultCode.isEmpty() ? 2 : 3;
    }

    /**
     * Null when there is no result data; otherwise fastjson writes the map, so a map holding
     * timeInterval "30" gives {"timeInterval":"30"}.
     */
    public String getResultDataToJson() {
        return resultData == null ? null : JSON.toJSONString(resultData);
    }

    /**
     * Trims before parsing, so " 30 " gives 30; a missing map or key, an empty value, text such as
     * "30s" or a number too big for a long all give 0, the same as an explicit "0".
     */
    public long getTimeInterval() {
        String value = resultData == null ? null : resultData.get(KEY_TIME_INTERVAL);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Returns the value untrimmed, or null when the map or the key is missing; getApseDegrade
     * reads its key the same way.
     */
    public String getWebRtcUrl() {
        return resultData == null ? null : resultData.get(KEY_WEBRTC_URL);
    }

    public String getApseDegrade() {
        return resultData == null ? null : resultData.get(KEY_APSE_DEGRADE);
    }
}
