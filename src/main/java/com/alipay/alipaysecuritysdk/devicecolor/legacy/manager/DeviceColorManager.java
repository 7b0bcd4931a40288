/*
 * Supplies device colour labels and forwards label updates, either to an IDeviceColorModule when
 * one is set or to a fallback path. getInstance creates the single instance, registers it as the
 * colour label provider in SdkContext, and runs the one-time initialisation when no module is set.
 * getColorLabel is gated by a global switch and wrapped in a crash guard; native errors are
 * reported before being rethrown as APSecException. Without a module, updateColorLabel schedules a
 * delayed background query on TaskExecutor and reports a non-zero result.
 */
package com.alipay.alipaysecuritysdk.devicecolor.legacy.manager;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.devicecolor.legacy.bridge.DeviceColorNativeBridge;
import com.alipay.alipaysecuritysdk.modules.core.ColorLabelProvider;
import com.alipay.alipaysecuritysdk.modules.core.CrashGuard;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.InitOnce;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.ScpInitializer;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;
import com.alipay.blueshield.legacy.IDeviceColorModule;
import com.alipay.blueshield.legacy.TrustedException;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceColorManager implements ColorLabelProvider {
    private static final String COLOR_KEY = null;
    private static final int SLEEP_SECTION = 0;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DeviceColorManager mInstance;
    /**
     * Static and shared by all callers. While it is null, getColorLabel uses
     * DeviceColorNativeBridge and updateColorLabel takes the fallback path.
     */
    private static IDeviceColorModule deviceColorModule;

    static {
        StringDecoder.init(DeviceColorManager.class, 525);
    }

    private DeviceColorManager() {
    }

    public static DeviceColorManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceColorManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceColorManager();
                    // Registration with SdkContext happens only once, on the call that creates the
                    // instance.
                    SdkContext.getInstance().colorLabelProvider = mInstance;
                    SdkContext.getInstance();
                    if (deviceColorModule == null) {
                        InitOnce.getInstance().ensureInitialized();
                    }
                }
            }
        }

        return mInstance;
    }

    /**
     * True only when every bit of mask is set in the integer global switch. For example, a switch
     * of "3" with mask 1 gives 3 & 1 == 1, so the switch counts as closed and the fallback update
     * is skipped.
     */
    private boolean isSwitchClose(int mask) {
        return (Integer.parseInt(GlobalConfig.getGlobalSwitch(StringDecoder.decode(21975))) & mask) == mask;
    }

    /**
     * Fallback update used when no module is set. It reads one label value from the JSON and, if
     * that value is present, queries it after a delay on a worker thread; the caller returns at
     * once. The info log at the end is written only when the task was submitted or the JSON failed
     * to parse, because a closed switch or an empty label returns earlier.
     */
    private void updateColorLabelDegradation(final String scene, String jsonData) {
        long startTime = System.currentTimeMillis();

        try {
            if (this.isSwitchClose(1)) {
                return;
            }

            JSONObject json = new JSONObject(jsonData);
            final String labelValue = json.optString(StringDecoder.decode(21976), StringDecoder.decode(21977));
            if (labelValue != null && labelValue.length() != 0) {
                // One scene gets a 20-second delay; every other scene gets 1 second.
                final int delaySeconds = StringDecoder.decode(21978).equals(scene) ? 20 : 1;
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // waits the delay in steps of 50 ms before querying
                            for(int remaining = delaySeconds * 1000; remaining > 0; remaining -= 50) {
                                // For 20 seconds the loop sleeps 400 times. An interrupt lands in
                                // the catch below and ends the task without querying.
                                Thread.sleep(50L);
                            }

                            double start = (double)System.currentTimeMillis();
                            int result = ScpInitializer.queryIntValue(labelValue);
                            double end = (double)System.currentTimeMillis();
                            // Only a non-zero result is reported, together with the query time in
                            // milliseconds.
                            if (result != 0) {
                                String elapsed = String.valueOf(end - start);
                                String resultText = String.valueOf(result);
                                Map<String, String> params = new HashMap<>();
                                params.put(StringDecoder.decode(19239), elapsed);
                                params.put(StringDecoder.decode(19240), resultText);
                                MdapUploader.reportColorInfo(StringDecoder.decode(19241), StringDecoder.decode(19242), scene, params);
                            }
                        } catch (Exception e) {
                            // failures of the background query are ignored
                        }

                    }
                });
            } else {
                return;
            }
        } catch (JSONException e) {
            // A malformed JSON string skips the update but still reaches the log below.
            e.printStackTrace();
        }

        String message = StringDecoder.decode(21979) + startTime;
        Logger.logInfo(StringDecoder.decode(21980), message);
    }

    /**
     * Bit 0 of the global switch (default 1) must be set. With a switch value of 2, 2 & 1 is 0, so
     * a fixed string is returned without any module or native call.
     */
    @Override
    public String getColorLabel(int labelType, String bizToken, Map<String, String> extraParams) throws APSecException {
        String guardKey = StringDecoder.decode(21981);

        String label;
        try {
            // the native calls may throw TrustedException without declaring it
            if (false) {
                throw (TrustedException) null;
            }

            if (1 != (GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(21982), 1) & 1)) {
                return StringDecoder.decode(21983);
            }

            // The guard is started before the module or native call and released after that call
            // returns normally or throws its native error.
            CrashGuard.getInstance().startGuard(guardKey);
            if (deviceColorModule != null) {
                label = deviceColorModule.getColorLabel(labelType, null, bizToken, extraParams);
            } else {
                label = DeviceColorNativeBridge.getColorLabel(labelType, null, bizToken);
            }

            CrashGuard.getInstance().releaseGuard(guardKey);
            return label;
        } catch (TrustedException e) {
            CrashGuard.getInstance().releaseGuard(guardKey);
            // The error code is put into the report first, so an entry in extraParams with the
            // same key replaces it. A null bizToken is reported as an empty string, and the native
            // error is then rethrown with its code and message.
            String errorCode = String.valueOf(e.getErrorCode());
            Map<String, String> reportParams = new HashMap<>();
            reportParams.put(StringDecoder.decode(21984), errorCode);
            if (extraParams != null && !extraParams.isEmpty()) {
                reportParams.putAll(extraParams);
            }

            String event = StringDecoder.decode(21985);
            String token = StringUtils.nullToDefault(bizToken);
            MdapUploader.reportColorInfo(StringDecoder.decode(21986), event, token, reportParams);
            throw new APSecException(e.getErrorCode(), e.getErrorMessage());
        }
    }

    /**
     * Routes the update to the module when it is set, otherwise to the fallback path above.
     */
    @Override
    public void updateColorLabel(String scene, String jsonData) {
        if (deviceColorModule != null) {
            deviceColorModule.updateColorLabel(scene, jsonData);
        } else {
            this.updateColorLabelDegradation(scene, jsonData);
        }
    }
}
