/*
 * Starts the native SCP component and exposes event queries over it. initialize() checks global
 * switches and prunes listed files in the app data directory. It then builds a JSON config for
 * ScpJNIBridge.scpInitialize, may fire an edge event, loads the RemoteConfig snapshot and reports
 * per-event results from it. sendScpEvent turns each native byte reply into a DynamicResponse,
 * which queryIntValue, queryOtherIntValue and reportConfigStats read as a JSON body. initialize is
 * synchronized and records success in the initialized flag, so later calls return early unless a
 * switch turns that guard off.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;

import com.alipay.alipaysecuritysdk.common.legacy.config.ConfigManager;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.exception.ErrorCode;
import com.alipay.alipaysecuritysdk.scp.legacy.bridge.ScpJNIBridge;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import hienvt.StringDecoder;

import org.json.JSONObject;

public final class ScpInitializer {
    /**
     * Set only after a full successful initialize while the guard switch is on; a native init
     * failure leaves it false, so the next call retries.
     */
    private static AtomicBoolean initialized;
    /**
     * Returned when the native reply is missing or its body lacks the status key; no code here
     * assigns it, so it stays 0 unless a caller sets it.
     */
    public static int defaultValue;
    /**
     * Returned when querying throws, for example on a body that is not valid JSON; like
     * defaultValue, it is 0 unless a caller assigns it.
     */
    public static int errorValue;
    /**
     * Becomes true after the first pass through the edge-event step, after which edgeFlags is no
     * longer reloaded from config.
     */
    private static AtomicBoolean edgeInvoked;
    /**
     * Bit 0 decides whether initialize invokes the native edge event.
     */
    private static volatile int edgeFlags;

    static {
        // Registers this class with StringDecoder before any decode call in it runs, since every
        // literal below is looked up by number.
        StringDecoder.register(ScpInitializer.class, 243);
        initialized = new AtomicBoolean(false);
        edgeInvoked = new AtomicBoolean(false);
    }

    /**
     * Sends one native event with params str and maps the reply to an int. A missing reply or
     * missing status key gives defaultValue, and a nonzero reply code is reported and returned as
     * is. A status of 0 returns 0, any other status returns a second int field from the body, and
     * an exception gives errorValue. For example, a reply with code 0 and status 2 returns the
     * second field, while code 5 returns 5.
     */
    public static int queryIntValue(String str) {
        String statusKey = StringDecoder.decode(18939);
        String reportType = StringDecoder.decode(18940);
        String logTag = StringDecoder.decode(18941);
        String eventCode = StringDecoder.decode(18942);
        try {
            // -1 is passed as the native int argument for this query.
            DynamicResponse sendScpEvent = sendScpEvent(eventCode, str, -1);
            if (sendScpEvent == null) {
                return defaultValue;
            }
            if (sendScpEvent.code == 0) {
                JSONObject jSONObject = new JSONObject(sendScpEvent.body);
                if (!jSONObject.has(statusKey)) {
                    Logger.logError(logTag, StringDecoder.decode(18944));
                    return defaultValue;
                }
                int i = jSONObject.getInt(statusKey);
                // A zero status is returned directly without reading the second field; getInt
                // throws if that field is absent, which lands in the catch below.
                return i != 0 ? jSONObject.getInt(StringDecoder.decode(18945)) : i;
            }
            MdapUploader.reportFrameworkResult(reportType, eventCode, String.valueOf(sendScpEvent.code));
            Logger.logError(logTag, StringDecoder.decode(18943) + String.valueOf(sendScpEvent.code));
            return sendScpEvent.code;
        } catch (Exception e) {
            MdapUploader.reportFrameworkResult(reportType, eventCode, StringDecoder.decode(18946) + e.getMessage());
            Logger.logExceptionWithMessage(logTag, StringDecoder.decode(18947), e);
            return errorValue;
        }
    }

    /**
     * Same decision path as queryIntValue, with its own event code, keys and log strings.
     */
    public static int queryOtherIntValue(String str) {
        String statusKey = StringDecoder.decode(18953);
        String reportType = StringDecoder.decode(18954);
        String logTag = StringDecoder.decode(18955);
        String eventCode = StringDecoder.decode(18956);
        try {
            DynamicResponse sendScpEvent = sendScpEvent(eventCode, str, -1);
            if (sendScpEvent == null) {
                return defaultValue;
            }
            if (sendScpEvent.code == 0) {
                JSONObject jSONObject = new JSONObject(sendScpEvent.body);
                if (!jSONObject.has(statusKey)) {
                    Logger.logError(logTag, StringDecoder.decode(18958));
                    return defaultValue;
                }
                int i = jSONObject.getInt(statusKey);
                return i != 0 ? jSONObject.getInt(StringDecoder.decode(18959)) : i;
            }
            MdapUploader.reportFrameworkResult(reportType, eventCode, String.valueOf(sendScpEvent.code));
            Logger.logError(logTag, StringDecoder.decode(18957) + String.valueOf(sendScpEvent.code));
            return sendScpEvent.code;
        } catch (Exception e) {
            MdapUploader.reportFrameworkResult(reportType, eventCode, StringDecoder.decode(18960) + e.getMessage());
            Logger.logExceptionWithMessage(logTag, StringDecoder.decode(18961), e);
            return errorValue;
        }
    }

    /**
     * Calls the native send and unpacks its byte reply. It returns null when the reply is null or
     * shorter than 4 bytes. Otherwise it returns a DynamicResponse whose body and data are filled
     * only when code is 0 and more than 8 bytes arrived.
     */
    public static DynamicResponse sendScpEvent(String eventCode, String params, int defaultValue) {
        byte[] scpSendEvent = ScpJNIBridge.scpSendEvent(eventCode, params, null, defaultValue);
        if (scpSendEvent == null || 4 > scpSendEvent.length) {
            MdapUploader.reportFrameworkResult(StringDecoder.decode(18948), eventCode, StringDecoder.decode(18949));
            Logger.logError(StringDecoder.decode(18952), StringDecoder.decode(18950) + eventCode + StringDecoder.decode(18951));
            return null;
        }
        // layout: [code:int][body length:int][body][remaining data]
        DynamicResponse dynamicResponse = new DynamicResponse();
        // The wrapped buffer starts at position 0, so getInt reads the first four bytes as a
        // big-endian int.
        ByteBuffer wrap = ByteBuffer.wrap(scpSendEvent, 0, 4);
        wrap.asIntBuffer();
        dynamicResponse.code = wrap.getInt();
        // With exactly 8 bytes there is nothing after the length field, so body and data are left
        // unset; a nonzero code also leaves them unset.
        if (dynamicResponse.code == 0 && scpSendEvent.length > 8) {
            // Position 4, limit 8: getInt reads bytes 4 to 7 as the body length.
            ByteBuffer wrap2 = ByteBuffer.wrap(scpSendEvent, 4, 4);
            wrap2.asIntBuffer();
            int i = wrap2.getInt();
            // A non-positive length, or one running past the array, leaves body unset; the bytes
            // are decoded with the platform default charset.
            if (i > 0 && 8 + i <= scpSendEvent.length) {
                dynamicResponse.body = new String(scpSendEvent, 8, i);
            }
            int i2 = 8 + i;
            if (i2 < scpSendEvent.length) {
                // Whatever follows the body becomes data; for a 20-byte reply with length 5, body
                // is bytes 8 to 12 and data is the 7 bytes from 13 to 19.
                int length = (scpSendEvent.length - i) - 8;
                dynamicResponse.data = new byte[length];
                System.arraycopy(scpSendEvent, i2, dynamicResponse.data, 0, length);
            }
        }
        return dynamicResponse;
    }

    /**
     * Only does work when the snapshot is enabled, so RemoteConfig must already be loaded, as
     * initialize does just before calling it.
     */
    private static void reportConfigStats() {
        String resultKey = StringDecoder.decode(18962);
        RemoteConfig.ConfigSnapshot configSnapshot = RemoteConfig.getInstance().snapshot;
        if (configSnapshot.enabled) {
            Map<String, Integer> map = null;
            if (configSnapshot.switchMap != null) {
                // Picks one inner map of event code to int; each entry is sent as an event with
                // its value as the native int argument.
                map = configSnapshot.switchMap.get(StringDecoder.decode(18963));
            }
            if (map != null) {
                HashMap hashMap = new HashMap();
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    // Each event's outcome is recorded as a string: defaultValue for no reply, the
                    // reply code on failure, an int read from the JSON body on success, or the
                    // exception message if the body cannot be read.
                    DynamicResponse sendScpEvent = sendScpEvent(entry.getKey(), StringDecoder.decode(18964), entry.getValue().intValue());
                    if (sendScpEvent == null) {
                        Logger.logError(StringDecoder.decode(18966), StringDecoder.decode(18965) + entry.getKey() + StringDecoder.decode(18967));
                        hashMap.put(entry.getKey(), String.valueOf(defaultValue));
                    } else if (sendScpEvent.code != 0) {
                        Logger.logError(StringDecoder.decode(18966), StringDecoder.decode(18965) + entry.getKey() + StringDecoder.decode(18968) + sendScpEvent.code);
                        hashMap.put(entry.getKey(), String.valueOf(sendScpEvent.code));
                    } else {
                        try {
                            hashMap.put(entry.getKey(), String.valueOf(new JSONObject(sendScpEvent.body).getInt(resultKey)));
                        } catch (Exception e) {
                            hashMap.put(entry.getKey(), e.getMessage());
                        }
                    }
                }
                // The report goes out only under the snapshot's sample rate, with the whole
                // per-event map as payload.
                MdapUploader.reportFrameworkResultSampled(configSnapshot.sampleRate, StringDecoder.decode(18971), StringDecoder.decode(18969), StringDecoder.decode(18970), hashMap);
            }
        }
    }

    /**
     * Returns 0 on success, and also when initialization is switched off, already done, or fails
     * with an exception after the early checks. Only a missing context (405), a blank data
     * directory (306) and a native init failure (407) produce ErrorCode values.
     */
    public static synchronized int initialize() {
        // A disabled master switch skips everything, including setting initialized.
        if (!GlobalConfig.getGlobalSwitchBoolean(StringDecoder.decode(18903), true)) {
            return 0;
        }
        // When this guard switch is off, the early return below never triggers and initialized is
        // never set, so every call reinitializes.
        boolean globalSwitchBoolean = GlobalConfig.getGlobalSwitchBoolean(StringDecoder.decode(18904), true);
        if (globalSwitchBoolean && initialized.get()) {
            return 0;
        }
        String scpName = StringDecoder.decode(18905);
        try {
            Context context = SdkContext.getInstance().context;
            if (context == null) {
                return ErrorCode.build(405);
            }
            String dataDirectory = AppDataDirectory.getDataDirectory();
            if (StringUtils.isBlank(dataDirectory)) {
                return ErrorCode.build(306);
            }
            Debug.getNativeHeapAllocatedSize();
            Debug.getNativeHeapSize();
            // Cleanup failures are caught at the end of this block and only logged; initialization
            // goes on.
            try {
                // delete the listed files when the configured list differs from the stored one
                String globalSwitch = GlobalConfig.getGlobalSwitch(StringDecoder.decode(18906));
                if (StringUtils.isNotBlank(globalSwitch) && !StringUtils.equalsNullSafe(globalSwitch, PrefsReader.readPref(context, StringDecoder.decode(18911), StringDecoder.decode(18912), StringDecoder.decode(18909)))) {
                    String[] split = globalSwitch.split(StringDecoder.decode(18910));
                    if (split != null) {
                        for (String str : split) {
                            // Each entry is resolved against the data directory, so entries are
                            // file names relative to it.
                            String str2 = dataDirectory + File.separator + str;
                            if (!StringUtils.isBlank(str2) && new File(str2).exists()) {
                                new File(str2).delete();
                            }
                        }
                        String prefsName = StringDecoder.decode(18911);
                        String prefsKey = StringDecoder.decode(18912);
                        try {
                            // apply() writes asynchronously; a failure to save is only logged and
                            // does not undo the deletions.
                            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, 0).edit();
                            if (edit != null) {
                                edit.putString(prefsKey, globalSwitch);
                                edit.apply();
                            }
                        } catch (Exception e) {
                            Logger.logThrowable(StringDecoder.decode(18913), e);
                        }
                    }
                }
                // delete listed files that exceed the configured size limit in KB
                String globalSwitch2 = GlobalConfig.getGlobalSwitch(StringDecoder.decode(18914));
                // The limit is in KB with a default of 204800; files larger than limit times 1024
                // bytes, 209715200 bytes at the default, are deleted.
                int globalSwitchInt = GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(18915), 204800);
                if (StringUtils.isNotBlank(globalSwitch2)) {
                    String[] split2 = globalSwitch2.split(StringDecoder.decode(18916));
                    // A zero or negative limit turns this check off.
                    if (split2 != null && globalSwitchInt > 0) {
                        for (String str3 : split2) {
                            String str4 = dataDirectory + File.separator + str3;
                            long fileSize = FileUtils.getFileSize(str4);
                            if (fileSize > globalSwitchInt * 1024) {
                                new File(str4).delete();
                                HashMap hashMap = new HashMap();
                                hashMap.put(StringDecoder.decode(18917), str4);
                                hashMap.put(StringDecoder.decode(18918), String.valueOf(fileSize));
                                // Every deleted file is reported with its path and size in bytes.
                                MdapUploader.reportWithMap(EventType.UC_STORAGE_CHECK_MONITOR, hashMap);
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                Logger.logExceptionWithMessage(StringDecoder.decode(18919), StringDecoder.decode(18920), e2);
            }
            ConfigManager.initConfigData(context);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put(StringDecoder.decode(18921), 0);
            jSONObject.put(StringDecoder.decode(18922), dataDirectory);
            // A null result from SwitchCollector is sent as an empty string.
            jSONObject.put(StringDecoder.decode(18923), StringUtils.nullToDefault(GlobalSwitchCollector.collectSwitches()));
            jSONObject.put(StringDecoder.decode(18924), GlobalConfig.getGlobalSwitch(StringDecoder.decode(18925)));
            String globalSwitch3 = GlobalConfig.getGlobalSwitch(StringDecoder.decode(18926));
            // The extra integer entry is added only when this switch holds one exact value.
            if (StringDecoder.decode(18927).equals(globalSwitch3)) {
                jSONObject.put(StringDecoder.decode(18928), 3);
            }
            String globalSwitch4 = GlobalConfig.getGlobalSwitch(StringDecoder.decode(18929));
            if (StringDecoder.decode(18930).equals(globalSwitch4)) {
                // A matching switch swaps the native component name, which also changes the name
                // used in the failure reports below.
                scpName = StringDecoder.decode(18931);
            }
            int scpInitialize = ScpJNIBridge.scpInitialize(context, scpName, jSONObject.toString(), null);
            // On a nonzero native result, initialized stays false, so the next call retries from
            // the start.
            if (scpInitialize != 0) {
                MdapUploader.reportFrameworkResult(StringDecoder.decode(18932), scpName, String.valueOf(scpInitialize));
                return ErrorCode.build(407);
            }
            jSONObject.toString();
            try {
                // lets the catch below accept EdgeException from the native call
                if (false) {
                    throw (EdgeException) null;
                }
                // edgeFlags is reloaded from config only while edgeInvoked is still false.
                if (!edgeInvoked.get()) {
                    edgeFlags = GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(18933), 0);
                }
                int flags = edgeFlags;
                // Only bit 0 is tested; for example, flags 3 invokes the event and flags 2 does
                // not.
                if (flags > 0 && (flags & 1) > 0) {
                    EdgeNativeBridge.scpInvokeEvent(533853635);
                }
                edgeInvoked.set(true);
            } catch (EdgeException e3) {
                // An edge failure is reported with its error code but does not stop
                // initialization.
                MdapUploader.reportFrameworkResult(StringDecoder.decode(18934), StringDecoder.decode(18935), String.valueOf(e3.getErrorCode()));
            }
            // The snapshot must be loaded before reportConfigStats, which reads its enabled flag,
            // sample rate and map.
            RemoteConfig.getInstance().snapshot.load();
            reportConfigStats();
            if (globalSwitchBoolean) {
                initialized.set(true);
            }
        } catch (Throwable th) {
            // Anything thrown after the early checks, including JSON or native errors, is reported
            // with its message and logged; control then falls through to return 0.
            MdapUploader.reportFrameworkResult(StringDecoder.decode(18936), scpName, th.getMessage());
            Logger.logErrorQuiet(StringDecoder.decode(18937), StringDecoder.decode(18938) + th.getMessage());
        }
        Debug.getNativeHeapAllocatedSize();
        Debug.getNativeHeapSize();
        return 0;
    }
}
