/*
 * Implements the static-data upload by handing a JSON request to the external-network service and
 * parsing its JSON reply. initDataReportService must run first, because it creates the executor
 * and resolves the network service for the given id. updateStaticData serializes the request and
 * runs the transfer on the executor. It then waits on a latch and parses the reply of that
 * call.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaysecuritysdk.api.legacy.service.ExNetService;
import com.alipay.alipaysecuritysdk.api.legacy.service.RPCService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.WrapperedDeviceRpcResponse;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ExNetRPCServiceImpl implements RPCService {
    private static final int DATA_UPDATE_TIMEOUT = 0;

    /**
     * A single worker thread, so transfers run one at a time in the order they are submitted.
     */
    private ExecutorService   mSingleThreadExecutor = null;
    private ExNetService      mNetService           = null;

    static {
        StringDecoder.initClass(ExNetRPCServiceImpl.class, 560);
    }

    /** ***********************配置上报服务 Start************************************/
    @Override
    public void initConfigReportService(final Context context, final String clientId,
                                        final Map<String, String> extendInfoForClientInit) {

    }

    @Override
    public DeviceConfigResult updateConfigData(final DeviceConfigRequest deviceConfigRequest) {
        return null;
    }

    @Override
    public DeviceConfigResult updateSecInfoData(DeviceConfigRequest deviceConfigRequest) {
        return null;
    }
    /** ***********************配置上报服务 End************************************/


    /** ***********************基础静态信息数据上报服务 Start************************************/
    @Override
    public void initDataReportService(final Context context, String buid, final Map<String, String> extendInfo) {
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        // May be null, for example when no class is registered for the external-network type. In
        // that case updateStaticData skips the transfer entirely.
        mNetService = ServiceManager.<ExNetService> getService(buid, ServiceManager.TYPE_SERVICE_EXTERNAL_NET);

    }

    @Override
    public DeviceRpcResponse updateStaticData(final DeviceRpcRequest deviceRpcRequest) {
        List<DeviceRpcRequest> deviceRpcRequests = new ArrayList<DeviceRpcRequest>();
        deviceRpcRequests.add(deviceRpcRequest);
        // Serialized before the task is submitted, so the worker sends a fixed string regardless
        // of later changes to the request object.
        final String requestJson = JSON.toJSONString(deviceRpcRequest);
        final CountDownLatch updateStaticDataCountDown = new CountDownLatch(1);
        final AtomicReference<String> responseHolder = new AtomicReference<String>();
        if (mNetService != null) {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        responseHolder.set(mNetService.transferData(requestJson));
                    } catch (Throwable exp) {
                        // A failed transfer is turned into a serialized wrapper with status -1 and
                        // an unsuccessful result, so the caller still gets a reply to parse
                        // instead of an exception.
                        DeviceRpcResponse errorResponse = new DeviceRpcResponse();
                        errorResponse.setSuccess(false);
                        WrapperedDeviceRpcResponse wrapperedDeviceRpcResponse = new WrapperedDeviceRpcResponse();
                        wrapperedDeviceRpcResponse.setResultStatus(-1);
                        wrapperedDeviceRpcResponse.setResult(errorResponse);
                        Log.e(StringDecoder.decode(11714), StringDecoder.decode(11715), exp);
                        responseHolder.set(JSON.toJSONString(wrapperedDeviceRpcResponse));
                    }
                    // Sits outside the try, so the latch is released on both the success and the
                    // failure path and the waiting caller is never left to hit the timeout after
                    // an error.
                    updateStaticDataCountDown.countDown();
                }
            });
            try {
                // 600000 ms is ten minutes. If the latch does not reach zero, this call's holder
                // is still empty and the parse yields null; an interrupted wait returns null.
                updateStaticDataCountDown.await(600000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return JSON.parseObject(responseHolder.get(), DeviceRpcResponse.class);
    }
    /** ***********************基础静态信息数据上报服务 End************************************/

    /** ***********************行为数据上报服务 Start************************************/
    @Override
    public void initBehaviorReportService(final Context context, final String clientId,
                                          final Map<String, String> extendInfoForClientInit) {

    }

    @Override
    public BehaviorResult uploadBehaviorData(final BehaviorRequest behaviorRequest) {
        return null;
    }
    /** ***********************行为数据上报服务 End************************************/
}
