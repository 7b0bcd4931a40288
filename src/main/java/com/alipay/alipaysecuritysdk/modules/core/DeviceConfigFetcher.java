/*
 * Fetches device config by posting device info from a background task and blocking the caller
 * until the task finishes or the timeout passes. The worker and the caller share a two-slot string
 * array and a latch. The worker writes a decoded result or an error code, and the caller turns
 * that into a return value or an APSecException. Creating the singleton also registers it as
 * SdkContext's deviceConfigSource.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceConfigFetcher implements DeviceConfigSource {
    private static volatile DeviceConfigFetcher instance;

    public static DeviceConfigFetcher getInstance() {
        if (instance == null) {
            synchronized (DeviceConfigFetcher.class) {
                if (instance == null) {
                    instance = new DeviceConfigFetcher();
                    // Registration happens once, inside the lock, at first creation.
                    SdkContext.getInstance().deviceConfigSource = instance;
                }
            }
        }
        return instance;
    }

    private DeviceConfigFetcher() {
    }

    @Override
    public final String fetchDeviceConfig(final Context context, final String str, int i) throws APSecException {
        String initialResult = StringDecoder.decode(19219);
        String noErrorCode = StringDecoder.decode(19220);
        // [0] holds the result, [1] the error code
        final String[] strArr = {initialResult, noErrorCode};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    DeviceConfigRequest deviceConfigRequest = new DeviceConfigRequest();
                    Map<String, String> simpleDeviceInfo = SdkContext.getInstance().apdidManager.getSimpleDeviceInfo(context);
                    String apdid = StringDecoder.decode(23108);
                    deviceConfigRequest.os = StringDecoder.decode(23107);
                    deviceConfigRequest.apdid = apdid;
                    if (deviceConfigRequest.deviceDataMap == null) {
                        deviceConfigRequest.deviceDataMap = new HashMap();
                    }
                    // Device info is merged into any map the request already holds.
                    deviceConfigRequest.deviceDataMap.putAll(simpleDeviceInfo);
                    DeviceConfigResult uploadSecInfo = DeviceReporter.uploadSecInfo(context, str, deviceConfigRequest);
                    if (uploadSecInfo != null) {
                        String resultKey = StringDecoder.decode(23109);
                        if (uploadSecInfo.resultData != null) {
                            // The raw value is run through SdkContext's configDecoder before use;
                            // a non-blank result is also saved to shared preferences.
                            String decoded = SdkContext.getInstance().configDecoder.decode(uploadSecInfo.resultData.get(resultKey));
                            if (!StringUtils.isBlank(decoded)) {
                                strArr[0] = decoded;
                                SharedPrefsHelper.putPref(context, StringDecoder.decode(23110), StringDecoder.decode(23111), decoded);
                            } else {
                                strArr[1] = StringDecoder.decode(23112);
                            }
                        } else {
                            strArr[1] = StringDecoder.decode(23113);
                        }
                    } else {
                        strArr[1] = StringDecoder.decode(23113);
                    }
                } catch (Exception ignored) {
                } finally {
                    // Counting down in finally releases the caller even when the worker throws, so
                    // it does not wait out the whole timeout.
                    countDownLatch.countDown();
                }
            }
        });
        try {
            // The boolean from await is ignored: after a timeout, the caller reads whatever the
            // worker has written so far, starting from the initial values.
            countDownLatch.await(i, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait is reported as error code 2.
            throw new APSecException(2);
        }
        if (StringUtils.isBlank(strArr[0])) {
            if (!noErrorCode.equals(strArr[1])) {
                // A set error code must be a decimal integer string, since it becomes the
                // exception code; Integer.parseInt throws NumberFormatException otherwise.
                throw new APSecException(Integer.parseInt(strArr[1]));
            }
            // A blank result with no error code, such as after a swallowed worker exception, gives
            // code 99.
            throw new APSecException(99);
        }
        return strArr[0];
    }
}
