/*
 * Runs server-driven dynamic checks: a JSON-encoded DynamicModel is parsed and gated by its OS
 * field and by a per-command bit in a global switch. It is then sent as an SCP event, and the
 * reply is returned, folded into a map, or forwarded to the device RPC upload in sendDynamicData.
 * The asynchronous entry points run on TaskExecutor after fixed waits, and processAsync schedules
 * itself again with any data the upload returns, so one command can chain through several rounds.
 * Every SCP call reports its elapsed time and result code through MdapUploader.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.model.DynamicModel;
import com.alipay.alipaysecuritysdk.common.legacy.model.DynamicProcessListener;
import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class DynamicChecker implements DynamicService {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile DynamicChecker instance = null;

    private DynamicChecker() {
    }

    /**
     * Sends the model as an SCP event and copies two string fields of the reply into a map.
     * Returns null when the model's dynamic-check flag is off or it serializes to blank; otherwise
     * returns a map that may be empty if the call fails or the reply lacks those fields.
     */
    static Map<String, String> runDynamicCheck(DynamicModel dynamicModel) {
        if (!dynamicModel.isDynamicCheck()) {
            return null;
        }

        String jSONString = JSON.toJSONString(dynamicModel);
        if (StringUtils.isBlank(jSONString)) {
            return null;
        }
        String a18814 = StringDecoder.decode(18814);
        Map<String, String> hashMap = new HashMap();
        try {
            double currentTimeMillis = System.currentTimeMillis();
            DynamicResponse a14 = ScpInitializer.sendScpEvent(a18814, jSONString, -1);
            double currentTimeMillis2 = System.currentTimeMillis();
            // Result code reported to Mdap: it stays -1 when no response arrives, takes the
            // response's nonzero code when the transport fails, and otherwise takes the code
            // inside the reply JSON.
            int i = -1;
            if (a14 != null) {
                int i2 = a14.code;
                if (i2 != 0) {
                    i = i2;
                } else if (!StringUtils.isBlank(a14.body)) {
                    JSONObject parseObject = (JSONObject) JSON.parse(a14.body);
                    if (parseObject != null) {
                        String string = parseObject.getString(StringDecoder.decode(18815));
                        if (string != null) {
                            hashMap.put(StringDecoder.decode(18816), string);
                        }
                        String string2 = parseObject.getString(StringDecoder.decode(18817));
                        if (string2 != null) {
                            hashMap.put(StringDecoder.decode(18818), string2);
                        }
                        i = parseObject.getIntValue(StringDecoder.decode(18819));
                        // A reply that claims success but misses either field is reported as -2,
                        // which separates incomplete data from real errors; e.g. code 0 with only
                        // the first field gives -2.
                        if ((StringUtils.isBlank(string) || StringUtils.isBlank(string2)) && i == 0) {
                            i = -2;
                        }
                    }
                }
            }
            String nullToEmpty = StringUtils.nullToDefault(dynamicModel.dynamicCmd);
            String nullToEmpty2 = StringUtils.nullToDefault(dynamicModel.dynamicTrace);
            // Elapsed milliseconds are held as doubles, so the metric is sent as a decimal string
            // such as 120.0.
            String valueOf = String.valueOf(currentTimeMillis2 - currentTimeMillis);
            String valueOf2 = String.valueOf(i);
            Map<String, String> hashMap2 = new HashMap();
            hashMap2.put(StringDecoder.decode(18820), valueOf);
            hashMap2.put(StringDecoder.decode(18821), valueOf2);
            MdapUploader.reportDynamicDetectResult(StringDecoder.decode(18822), nullToEmpty, nullToEmpty2, hashMap2);
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(18823), e);
            MdapUploader.reportNoDetail(EventType.UC_DYNAMIC_ERROR, StringDecoder.decode(18824), e.getMessage());
        }
        return hashMap;
    }

    /**
     * 推送动态请求并返回数据
     */
    private static String runDynamicCheckForResult(DynamicModel dynamicModel) {
        // Same flow as runDynamicCheck, but it returns a single string field of the reply. The
        // result is null when the flag is off, the model serializes blank, the call fails, or the
        // reply lacks that field.
        if (!dynamicModel.isDynamicCheck()) {
            return null;
        }
        String jSONString = JSON.toJSONString(dynamicModel);
        if (StringUtils.isBlank(jSONString)) {
            return null;
        }
        String a18814 = StringDecoder.decode(18825);
        String str = null;
        try {
            double currentTimeMillis = System.currentTimeMillis();
            int i = -1;
            DynamicResponse a14 = ScpInitializer.sendScpEvent(a18814, jSONString, -1);
            double currentTimeMillis2 = System.currentTimeMillis();
            if (a14 != null) {
                int i2 = a14.code;
                if (i2 != 0) {
                    i = i2;
                } else if (!StringUtils.isBlank(a14.body)) {
                    JSONObject parseObject = (JSONObject) JSON.parse(a14.body);
                    if (parseObject != null) {
                        str = parseObject.getString(StringDecoder.decode(18826));
                        i = parseObject.getIntValue(StringDecoder.decode(18827));
                        // Code 0 with a blank result is reported as -2, as in runDynamicCheck.
                        if (StringUtils.isBlank(str) && i == 0) {
                            i = -2;
                        }
                    }
                }
            }
            String nullToEmpty = StringUtils.nullToDefault(dynamicModel.dynamicCmd);
            String nullToEmpty2 = StringUtils.nullToDefault(dynamicModel.dynamicTrace);
            String valueOf = String.valueOf(currentTimeMillis2 - currentTimeMillis);
            String valueOf2 = String.valueOf(i);
            Map<String, String> hashMap = new HashMap();
            hashMap.put(StringDecoder.decode(18828), valueOf);
            hashMap.put(StringDecoder.decode(18829), valueOf2);
            MdapUploader.reportDynamicDetectResult(StringDecoder.decode(18830), nullToEmpty, nullToEmpty2, hashMap);
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(18831), e);
            MdapUploader.reportNoDetail(EventType.UC_DYNAMIC_ERROR, StringDecoder.decode(18832), e.getMessage());
        }
        return str;
    }

    /**
     * Lazily creates the singleton. On first creation it registers itself as SdkContext's
     * dynamicService and runs InitOnce before any caller receives it.
     */
    public static DynamicChecker getInstance() {
        if (instance == null) {
            synchronized (DynamicChecker.class) {
                if (instance == null) {
                    DynamicChecker checker = new DynamicChecker();
                    SdkContext.getInstance().dynamicService = checker;
                    InitOnce.getInstance().ensureInitialized();
                    instance = checker;
                }
            }
        }
        return instance;
    }

    /**
     * Waits 3000 ms in 50 ms sleeps on a worker thread, then hands off to processAsync, which
     * queues another task with its own 3000 ms wait. The listener, which may be null, therefore
     * hears back no sooner than about 6 seconds.
     */
    public final void checkAsyncWithListener(final String dynamicCmd, final String dynamicData, final DynamicProcessListener l) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    int i = 3000;
                    while (i > 0) {
                        Thread.sleep(50);
                        i -= 50;
                    }
                    DynamicChecker.this.processAsync(SdkContext.getInstance().context, dynamicCmd, dynamicData, l);
                } catch (Throwable th) {
                    // Failures here, including interruption of the sleep, are only logged; the
                    // listener is not notified on this path.
                    Logger.logException(StringDecoder.decode(17504), th);
                }
            }
        });
    }

    @Override
    public final void checkAsync(String str, String str2) {
        // Passing no listener means the result of each round is dropped.
        checkAsyncWithListener(str, str2, null);
    }

    @Override
    public final String checkModel(String dynamicDataStr) {
        // Synchronous form of processAsync's first round. Returns the SCP result string, or null
        // when the input is blank, the OS field differs from the expected value, or the command's
        // bit is set in the global switch.
        if (StringUtils.isBlank(dynamicDataStr)) {
            return null;
        }
        DynamicModel dynamicModel = JSON.parseObject(dynamicDataStr, DynamicModel.class);
        String os = dynamicModel.getOs();
        if (os == null || !StringDecoder.decode(18834).equals(os.toLowerCase())) {
            return null;
        }
        JSON.toJSONString(dynamicModel);
        // A set bit turns that command off; e.g. cmd 3 tests mask 8. Java shift counts wrap modulo
        // 32, so cmd 32 tests the same bit as cmd 0.
        if (isSwitchOn(1 << dynamicModel.getCmd())) {
            return null;
        }
        return runDynamicCheckForResult(dynamicModel);
    }

    /**
     * Waits the model's interval, uploads the data through the device RPC, and returns the
     * response's result data as JSON, or null if there was none. Blank data returns null at once,
     * with no wait.
     */
    private static String sendDynamicData(Context context, String appName, DynamicModel dynamicModel, String dynamicData) throws InterruptedException {
        if (StringUtils.isBlank(dynamicData)) {
            return null;
        }
        dynamicModel.getSwitch();
        // The wait rounds up to a multiple of 50 ms: an interval of 120 sleeps three times, 150 ms
        // in all, and zero or negative skips it.
        for (int interval = dynamicModel.getInterval(); interval > 0; interval -= 50) {
            Thread.sleep(50);
        }
        String data = dynamicData;
        dynamicModel.dynamicData = data;
        if (data.length() > 1000) {
            data = data.substring(0, 1000);
        }
        // Entries are staged under decoded keys, then split into the token lookup, the bizMap
        // (trace and number) and the dataMap (payload).
        Map hashMap = new HashMap();
        String appNameKey = StringDecoder.decode(18807);
        hashMap.put(appNameKey, appName);
        String dynamicTrace = dynamicModel.dynamicTrace;
        String traceKey = StringDecoder.decode(18808);
        hashMap.put(traceKey, dynamicTrace);
        String dynamicNum = dynamicModel.dynamicNum;
        String numberKey = StringDecoder.decode(18809);
        hashMap.put(numberKey, dynamicNum);
        String dataKey = StringDecoder.decode(18810);
        hashMap.put(dataKey, data);
        DeviceRpcRequest deviceRpcRequest = new DeviceRpcRequest();
        deviceRpcRequest.setOs(StringDecoder.decode(18811));
        // The local token is looked up by the caller-supplied appName, which is also passed on to
        // uploadStaticData.
        deviceRpcRequest.setToken(SdkContext.getInstance().apdidManager.getLocalToken((String) hashMap.get(appNameKey)));
        Map bizMap = new HashMap(2);
        bizMap.put(traceKey, hashMap.get(traceKey));
        bizMap.put(numberKey, hashMap.get(numberKey));
        deviceRpcRequest.setBizMap(bizMap);
        Map dataMap = new HashMap();
        dataMap.put(dataKey, hashMap.get(dataKey));
        deviceRpcRequest.setDataMap(dataMap);
        // Color info is filled in before the upload. The reply's JSON goes to the color-label
        // service even when its result data is null.
        DeviceReporter.fillColorInfo(deviceRpcRequest);
        DeviceRpcResponse response = DeviceReporter.uploadStaticData(context, appName, deviceRpcRequest);
        SdkContext.getInstance().colorLabelProvider.updateColorLabel(StringDecoder.decode(18812), response.getResultDataToJson());
        if (response.getResultData() == null) {
            return null;
        }
        return response.getResultDataToJson();
    }

    /**
     * Runs one round on a worker thread after a 3000 ms wait. It validates and parses dynamicData,
     * and unless the command is switched off it fetches the SCP result and uploads it through
     * sendDynamicData. It then schedules another round with the returned data and no listener.
     */
    private void processAsync(final Context context, final String dynamicCmd, final String dynamicData, final DynamicProcessListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    int i = 3000;
                    while (i > 0) {
                        Thread.sleep(50);
                        i -= 50;
                    }
                    // Each early rejection reports FALSE with a fixed message, but only when a
                    // listener is present.
                    if (StringUtils.isBlank(dynamicData)) {
                        if (listener != null) {
                            listener.onResult(Boolean.FALSE, StringDecoder.decode(17409));
                            return;
                        }
                        return;
                    }
                    DynamicModel dynamicModel = JSON.parseObject(dynamicData, DynamicModel.class);
                    String os = dynamicModel.getOs();
                    if (!StringDecoder.decode(17410).equals(os.toLowerCase())) {
                        if (listener != null) {
                            listener.onResult(Boolean.FALSE, StringDecoder.decode(17411));
                            return;
                        }
                        return;
                    }
                    JSON.toJSONString(dynamicModel);
                    String str = null;
                    // When the command's bit is set, str stays null and the listener gets FALSE
                    // with a null message.
                    if (!isSwitchOn(1 << dynamicModel.getCmd())) {
                        String runDynamicCheckForResult = runDynamicCheckForResult(dynamicModel);
                        if (runDynamicCheckForResult != null) {
                            String sendDynamicData = sendDynamicData(context, dynamicCmd, dynamicModel, runDynamicCheckForResult);
                            if (sendDynamicData != null) {
                                // Follow-up rounds run without the listener, so it is told only
                                // about the first round; the chain ends when an upload returns
                                // null.
                                processAsync(context, dynamicCmd, sendDynamicData, null);
                            }
                        }
                        str = runDynamicCheckForResult;
                    }
                    if (listener != null) {
                        // Success means a non-empty SCP result, and the listener receives that
                        // first-round result, not what the upload returned.
                        listener.onResult(Boolean.valueOf(!(str == null || str.isEmpty())), str);
                    }
                } catch (Exception e) {
                    Logger.logException(StringDecoder.decode(17412), e);
                    if (listener != null) {
                        listener.onResult(Boolean.FALSE, StringDecoder.decode(17413));
                    }
                }
            }
        });
    }

    @Override
    public final String sendDynamic(Context context, String str, String str2, String str3, String str4) {
        // Delegates with a fixed decoded first argument: str becomes the upload data, str2 the
        // trace, str3 the number and str4 the command.
        return sendDynamicRequest(context, StringDecoder.decode(18833), str, str2, str3, str4);
    }

    private static String sendDynamicRequest(Context context, String str, String str2, String str3, String str4, String str5) {
        try {
            DynamicModel dynamicModel = new DynamicModel();
            // String.valueOf turns a null command or number into the text "null" instead of
            // leaving the field null.
            dynamicModel.dynamicCmd = String.valueOf(str5);
            dynamicModel.dynamicNum = String.valueOf(str4);
            dynamicModel.dynamicTrace = str3;
            return sendDynamicData(context, str, dynamicModel, str2);
        } catch (Exception e) {
            // Any failure, including interruption during the interval wait, yields null.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void startDelayedCheck() {
        // Schedules one background check 20 seconds later, only when bit 2 (value 4) of this
        // switch is set; e.g. a switch of 6 enables it and 3 does not.
        int globalSwitch = StringUtils.parseIntOrDefault(GlobalConfig.getGlobalSwitch(StringDecoder.decode(18835)), 0);
        if (globalSwitch != 0 && (globalSwitch & 4) == 4) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        int i = 20000;
                        while (i > 0) {
                            Thread.sleep(50);
                            i -= 50;
                        }
                        DynamicModel dynamicModel = new DynamicModel();
                        dynamicModel.dynamicCmd = StringDecoder.decode(17716);
                        // The returned map is discarded, so this run has effect only through the
                        // performance or error report that runDynamicCheck uploads.
                        runDynamicCheck(dynamicModel);
                    } catch (Exception e) {
                        Logger.logException(StringDecoder.decode(17717), e);
                    }
                }
            });
        }
    }

    /**
     * Whether every bit of the mask is set in the global dynamic-check switch.
     */
    private static boolean isSwitchOn(int mask) {
        // A value parsed as 0 switches nothing off; e.g. a switch of 10 turns off cmds 1 and 3.
        int globalSwitch = StringUtils.parseIntOrDefault(GlobalConfig.getGlobalSwitch(StringDecoder.decode(18813)), 0);
        return globalSwitch != 0 && (globalSwitch & mask) == mask;
    }
}
