/*
 * Implements IDeviceColorModule by calling native code through EdgeNativeBridge.scpInvokeEvent,
 * with each operation selected by a fixed integer id, and reports timing and errors through
 * MdapUploader.reportColorInfo. The short overloads fill in a default source or scene and forward
 * to the full versions. Label and code updates are gated by bits of a global switch. They run
 * later on TaskExecutor after a 1 or 20 second wait and then hand a configuration string to
 * ScpInitializer. Native failures are caught and turned into fixed fallback strings or a -1 status
 * instead of being thrown.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;
import com.alipay.alipaysecuritysdk.modules.core.ScpInitializer;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceColorModule implements IDeviceColorModule {
    private static final int SLEEP_SECTION = 0;

    static {
        StringDecoder.init(DeviceColorModule.class, 546);
    }

    /**
     * True when all bits of mask are set in the parsed global switch. With value 3, mask 1 gives 3
     * & 1 = 1 and mask 2 gives 2, so both kinds of update are off.
     */
    private static boolean isSwitchClose(int mask) {
        return (mask & Integer.parseInt(GlobalConfig.getGlobalSwitch(StringDecoder.decode(28459)))) == mask;
    }

    @Override
    public String getColorInfo(int type, String tag, String input, Map<String, String> params) {
        // Adds a fixed default source and forwards to the five-argument version.
        return getColorInfo(StringDecoder.decode(28460), type, tag, input, params);
    }

    @Override
    public String getColorLabel(int type) {
        // Uses a fixed default scene, with no data or params.
        return getColorLabel(type, StringDecoder.decode(28474), null, null);
    }

    /**
     * synchronized, so concurrent initializations run one at a time. Unlike the SignManager native
     * path, every call here uploads a report, not just the first.
     */
    @Override
    public synchronized int initColorInfo(int type) {
        double startTime = System.currentTimeMillis();
        String result = null;
        int errorCode = 0;
        try {
            if (false) {
                throw (EdgeException) null;
            }
            result = (String) EdgeNativeBridge.scpInvokeEvent(402313584, Integer.valueOf(type));
        } catch (EdgeException e) {
            errorCode = e.getErrorCode();
        }
        // A null or empty native result, including the null left after an EdgeException, gives -1;
        // anything else gives 1.
        int status = (result == null || result.length() <= 0) ? -1 : 1;
        double endTime = System.currentTimeMillis();
        HashMap<String, String> logParams = new HashMap<>();
        logParams.put(StringDecoder.decode(28479), String.valueOf(endTime - startTime));
        logParams.put(StringDecoder.decode(28480), String.valueOf(errorCode));
        logParams.put(StringDecoder.decode(28481), StringUtils.nullToDefault(result));
        MdapUploader.reportColorInfo(StringDecoder.decode(28482), StringDecoder.decode(28483), StringDecoder.decode(28484), logParams);
        return status;
    }

    @Override
    public int initialize(Context context) {
        // Triggers a code update with a fixed scene and no config, so the background task falls
        // back to the global switch value. It returns 0 without waiting for that task.
        updateColorCode(StringDecoder.decode(28485));
        return 0;
    }

    @Override
    public void updateColorCode(String updateScene) {
        updateColorCode(updateScene, null);
    }

    @Override
    public void updateColorLabel(final String updateScene, String labelJson) {
        System.currentTimeMillis();
        try {
            if (!isSwitchClose(1)) {
                final String riskLabel = new JSONObject(labelJson).optString(StringDecoder.decode(28487), StringDecoder.decode(28488));
                // A missing key yields the decoded default from optString, and this check skips
                // the update whenever the resulting label is empty.
                if (riskLabel != null && riskLabel.length() != 0) {
                    // One scene waits 20 seconds; all others wait 1 second.
                    final int delaySeconds = StringDecoder.decode(28489).equals(updateScene) ? 20 : 1;
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // wait delaySeconds in 50 ms steps
                                int remaining = delaySeconds * 1000;
                                while (remaining > 0) {
                                    Thread.sleep(50);
                                    remaining -= 50;
                                }
                                double startTime = System.currentTimeMillis();
                                // Label updates use queryIntValue, while code updates use
                                // queryOtherIntValue; only non-zero results are reported.
                                int resultCode = ScpInitializer.queryIntValue(riskLabel);
                                double endTime = System.currentTimeMillis();
                                if (resultCode != 0) {
                                    String elapsed = String.valueOf(endTime - startTime);
                                    String code = String.valueOf(resultCode);
                                    HashMap<String, String> logParams = new HashMap<>();
                                    logParams.put(StringDecoder.decode(7074), elapsed);
                                    logParams.put(StringDecoder.decode(7075), code);
                                    MdapUploader.reportColorInfo(StringDecoder.decode(7076), StringDecoder.decode(7077), updateScene, logParams);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getColorInfo(String source, int type, String tag, String input, Map<String, String> params) {
        String firstExtra;
        String modeValue;
        String secondExtra;
        String reportAction = StringDecoder.decode(28461);
        String reportCategory = StringDecoder.decode(28462);
        String firstExtraKey = StringDecoder.decode(28463);
        String fixedValue = StringDecoder.decode(28464);
        String resultLengthKey = StringDecoder.decode(28465);
        String inputLengthKey = StringDecoder.decode(28466);
        String errorCodeKey = StringDecoder.decode(28467);
        String costKey = StringDecoder.decode(28468);
        String modeKey = StringDecoder.decode(28469);
        String secondExtraKey = StringDecoder.decode(28470);
        if (params == null || params.isEmpty()) {
            firstExtra = null;
            secondExtra = null;
            modeValue = null;
        } else {
            String firstExtraSourceKey = StringDecoder.decode(28471);
            firstExtra = params.get(firstExtraSourceKey);
            secondExtra = params.get(secondExtraKey);
            modeValue = params.get(modeKey);
            params.remove(firstExtraSourceKey);
            params.remove(secondExtraKey);
            params.remove(modeKey);
        }
        double startTime = System.currentTimeMillis();
        // Only an exact match sets flag 1, which is passed to native code as an Integer and also
        // logged.
        int modeFlag = StringDecoder.decode(28472).equals(modeValue) ? 1 : 0;
        String colorInfo;
        try {
            // getBytes uses the platform default charset to turn input into the byte array that
            // native code receives.
            if (false) {
                throw (EdgeException) null;
            }
            colorInfo = (String) EdgeNativeBridge.scpInvokeEvent(-385037678, Integer.valueOf(type), source, tag, input != null ? input.getBytes() : new byte[0], Integer.valueOf(modeFlag));
        } catch (EdgeException e) {
            // On failure a report with the error code is uploaded, then colorInfo becomes a fixed
            // fallback and execution continues, so the common report below is also sent for the
            // same call.
            double endTime = System.currentTimeMillis();
            int inputLength = input != null ? input.length() : 0;
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put(costKey, String.valueOf(endTime - startTime));
            logParams.put(errorCodeKey, String.valueOf(e.getErrorCode()));
            logParams.put(inputLengthKey, String.valueOf(inputLength));
            logParams.put(resultLengthKey, fixedValue);
            logParams.put(firstExtraKey, StringUtils.nullToDefault(firstExtra));
            logParams.put(secondExtraKey, StringUtils.nullToDefault(secondExtra));
            logParams.put(modeKey, String.valueOf(modeFlag));
            if (!(params == null || params.isEmpty())) {
                logParams.putAll(params);
            }
            MdapUploader.reportColorInfo(reportCategory, reportAction, StringUtils.nullToDefault(tag), logParams);
            colorInfo = StringDecoder.decode(28473);
        }
        // This report logs the fixed value under the error-code key, along with the real lengths;
        // a 5-character input and a 32-character result log "5" and "32".
        double endTime = System.currentTimeMillis();
        int inputLength = input != null ? input.length() : 0;
        int resultLength = colorInfo != null ? colorInfo.length() : 0;
        HashMap<String, String> logParams = new HashMap<>();
        logParams.put(costKey, String.valueOf(endTime - startTime));
        logParams.put(errorCodeKey, fixedValue);
        logParams.put(inputLengthKey, String.valueOf(inputLength));
        logParams.put(resultLengthKey, String.valueOf(resultLength));
        logParams.put(firstExtraKey, StringUtils.nullToDefault(firstExtra));
        logParams.put(secondExtraKey, StringUtils.nullToDefault(secondExtra));
        logParams.put(modeKey, String.valueOf(modeFlag));
        if (!(params == null || params.isEmpty())) {
            // The remaining caller params are added last and can replace fixed keys with the same
            // name.
            logParams.putAll(params);
        }
        MdapUploader.reportColorInfo(reportCategory, reportAction, StringUtils.nullToDefault(tag), logParams);
        return colorInfo;
    }

    @Override
    public String getColorLabel(int type, String scene) {
        return getColorLabel(type, scene, null, null);
    }

    @Override
    public void updateColorCode(final String updateScene, final String colorConfig) {
        // Bit 2 of the global switch gates code updates, and the check runs on the caller's thread
        // before anything is scheduled.
        if (!isSwitchClose(2)) {
            final int delaySeconds = StringDecoder.decode(28486).equals(updateScene) ? 20 : 1;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // wait delaySeconds in 50 ms steps
                        int remaining = delaySeconds * 1000;
                        while (remaining > 0) {
                            Thread.sleep(50);
                            remaining -= 50;
                        }
                        // A null or empty colorConfig falls back to a global switch value read
                        // after the wait, so the value in effect when the task runs is the one
                        // used.
                        String config = colorConfig;
                        if (config == null || config.length() <= 0) {
                            config = GlobalConfig.getGlobalSwitch(StringDecoder.decode(7172));
                        }
                        // A blank config from either source ends the task with no native call and
                        // no report.
                        if (!StringUtils.isBlank(config)) {
                            double startTime = System.currentTimeMillis();
                            int resultCode = ScpInitializer.queryOtherIntValue(config);
                            double endTime = System.currentTimeMillis();
                            if (resultCode != 0) {
                                String elapsed = String.valueOf(endTime - startTime);
                                String code = String.valueOf(resultCode);
                                HashMap<String, String> logParams = new HashMap<>();
                                logParams.put(StringDecoder.decode(7173), elapsed);
                                logParams.put(StringDecoder.decode(7174), code);
                                MdapUploader.reportColorInfo(StringDecoder.decode(7175), StringDecoder.decode(7176), updateScene, logParams);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public String getColorLabel(int type, String scene, String data, Map<String, String> params) {
        try {
            // The type, scene and data are passed to native code, and on success the result is
            // returned as it comes back.
            if (false) {
                throw (EdgeException) null;
            }
            return (String) EdgeNativeBridge.scpInvokeEvent(-1265978226, Integer.valueOf(type), scene, data);
        } catch (EdgeException e) {
            // On EdgeException the error code is reported, keyed by data or an empty string, and a
            // fixed fallback string is returned instead of an exception.
            String errorCode = String.valueOf(e.getErrorCode());
            HashMap<String, String> logParams = new HashMap<>();
            logParams.put(StringDecoder.decode(28475), errorCode);
            MdapUploader.reportColorInfo(StringDecoder.decode(28477), StringDecoder.decode(28476), StringUtils.nullToDefault(data), logParams);
            return StringDecoder.decode(28478);
        }
    }

    @Override
    public int finitialize() {
        // Nothing is released here; the method always returns 0.
        return 0;
    }
}
