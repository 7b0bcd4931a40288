/*
 * A DeviceRpcResponse with the status of the transfer that carried it.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.model;

public class WrapperedDeviceRpcResponse {
    private int resultStatus;
    private DeviceRpcResponse result;

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public DeviceRpcResponse getResult() {
        return result;
    }

    public void setResult(DeviceRpcResponse result) {
        this.result = result;
    }
}
