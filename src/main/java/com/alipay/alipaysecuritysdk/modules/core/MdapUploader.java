/*
 * Turns SDK events into MDAP log uploads. Each public report method maps its arguments onto an
 * EventType and an array of string segments. It then passes them to uploadUseCase, which reads the
 * use-case ID and seed ID from the event type and calls the one MdapService resolved when the
 * class loads. Most report methods swallow every Throwable, so a failed upload never reaches the
 * caller; reportUseCase, reportWithMap and reportNoDetail do not catch. Many methods are
 * synchronized on the class, so those calls run one at a time. The sampled variants draw a random
 * number before uploading.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.api.legacy.service.MdapService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * mdap日志服务 由服务管理器统一管理<br></br>
 */
public final class MdapUploader {
    /**
     * Resolved once in the static initializer. If ServiceManager returns an object that is not an
     * MdapService, the cast throws and class initialization fails, so every later use of the class
     * fails too.
     */
    private static final MdapService mdapService = (MdapService)
            ServiceManager.getService(StringDecoder.decode(16166), ServiceManager.TYPE_SERVICE_MDAP);

    /**
     * Uploads three segments: appName, a tag that classifies the apdid, and a result chosen only
     * by whether tokenId is non-blank.
     */
    public static synchronized void reportApdid(String appName, String tokenId, String apdid) {
        EventType uc = EventType.UC_APDID_LOCAL;
        try {
            String result;
            if (StringUtils.isNotBlank(tokenId)) {
                result = StringDecoder.decode(16170);
            } else {
                result = StringDecoder.decode(16171);
            }

            String tag;
            // The order of these checks matters. A value that fails the format check never reaches
            // the length branches, and a 24-character value equal to the fixed string gets its own
            // tag before the generic 24-character case.
            if (apdid != null && !StringUtils.isAsciiPrintable(apdid)) {
                tag = StringDecoder.decode(16172);
            } else if (apdid != null && apdid.length() == 24 && StringDecoder.decode(16173).equals(apdid)) {
                tag = StringDecoder.decode(16174);
            } else if (apdid != null && apdid.length() == 24) {
                tag = StringDecoder.decode(16175);
            } else if (apdid != null && apdid.length() == 32) {
                // This is the only path that skips the upload: a 32-character apdid whose result
                // equals this fixed string returns without reporting.
                if (result.equals(StringDecoder.decode(16176))) {
                    return;
                }
                tag = StringDecoder.decode(16177);
            } else {
                // Reached for a null apdid and for any valid-format length other than 24 or 32.
                tag = StringDecoder.decode(16178);
            }

            // autoEncode is false, so uploadUseCase passes a null encode flag.
            uploadUseCase(uc, false, null, new String[]{appName, tag, result});
        } catch (Throwable throwable) {
        }
    }

    public static synchronized void reportFrameworkResult(String data, String tag, String result) {
        try {
            uploadUseCase(EventType.UC_SCP_EVENT_FRAMEWORK_RESULT, true, null, new String[]{data, tag, result});
        } catch (Throwable throwable) {
        }
    }

    public static synchronized void reportDynamicTimerDetect(String data, String tag, String result) {
        try {
            uploadUseCase(EventType.UC_DYNAMIC_TIMER_DETECT, true, null, new String[]{data, tag, result});
        } catch (Throwable throwable) {
        }
    }

    /**
     * Not synchronized, unlike most methods here. Each blank argument is replaced by the same
     * fallback string, and one fixed key/value pair is always sent as extData.
     */
    public static void reportEdgeDetecting(String apdid, String tokenId, String data) {
        try {
            Map<String, String> useCase = new HashMap<String, String>();
            useCase.put(StringDecoder.decode(16179), StringDecoder.decode(16180));
            EventType uc = EventType.UC_EDGE_DJY_DYNAMIC_DETECTING;

            String apdid1;
            if (StringUtils.isNotBlank(apdid)) {
                apdid1 = apdid;
            } else {
                apdid1 = StringDecoder.decode(16181);
            }

            String tag;
            if (StringUtils.isNotBlank(tokenId)) {
                tag = tokenId;
            } else {
                tag = StringDecoder.decode(16181);
            }

            String result;
            if (StringUtils.isNotBlank(data)) {
                result = data;
            } else {
                result = StringDecoder.decode(16181);
            }
            uploadUseCase(uc, true, useCase, apdid1, tag, result);
        } catch (Throwable e) {
        }
    }

    public static synchronized void reportColorInfo(String apdid, String tokenId, String data, Map<String, String> extData) {
        try {
            uploadUseCase(EventType.UC_DEVICE_COLOR_INFO, true, extData, apdid, tokenId, data);
        } catch (Throwable e) {
        }
    }

    public static void reportRdsTtmInfo(String apdid, String tokenId, String data, Map<String, String> extData) {
        try {
            uploadUseCase(EventType.RDS_TTM_INFO, true, extData, apdid, tokenId, data);
        } catch (Throwable e) {
        }
    }

    public static void reportUseCase(EventType eventType, String... segs) {
        uploadUseCase(eventType, true, null, segs);
    }

    public static void reportScErrors(String errorType, String msg) {
        try {
            // The trailing null keeps three segments, matching the shape of the other reports.
            uploadUseCase(EventType.UC_SC_ERRORS, false, null, new String[] { errorType, msg, null });
        } catch (Throwable e) {
        }
    }

    public static synchronized void reportApdidLog(String content) {
        try {
            uploadUseCase(EventType.UC_APDID, true, null, new String[]{content});
        } catch (Throwable e) {
        }
    }

    /**
     * probability is a percentage. For example, 5.0 uploads when Math.random() < 0.05, which is
     * about one call in twenty.
     */
    public static synchronized void reportFrameworkResultSampled(double probability, String content, String tokenId, String data, Map<String, String> extData) {
        try {
            reportSampled(EventType.UC_SCP_EVENT_FRAMEWORK_RESULT, probability, extData, content, tokenId, data);
        } catch (Throwable e) {
        }
    }

    public static synchronized void reportDynamicDetectResult(String apdid, String tokenId, String data, Map extData) {
        try {
            uploadUseCase(EventType.UC_DYNAMIC_DETECT_RESULT, true, extData, apdid, tokenId, data);
        } catch (Throwable e) {
        }
    }

    /**
     * 按百分比概率抽样上报
     */
    private static void reportSampled(EventType eventType, double probability, Map<String, String> extData, String... segs) {
        // Math.random() is in [0, 1). Any probability of 100 or more therefore always uploads, and
        // 0 or less never does; 25 uploads when the draw is below 0.25.
        if (Math.random() < probability / 100) {
            uploadUseCase(eventType, true, extData, segs);
        }
    }

    public static void reportWithMap(EventType eventType, Map<String, String> extData, String... segs) {
        uploadUseCase(eventType, true, extData, segs);
    }

    private static void uploadUseCase(EventType eventType, boolean autoEncode, Map<String, String> extData, String... segs) {
        // A null event type is dropped silently, before the service is touched.
        if (eventType == null) {
            return;
        }
        String useCaseId = eventType.getUseCaseID();
        String bizName = eventType.getSeedID();
        // true sends a fixed flag string and false sends null; the subsystem string is the same
        // for every upload.
        String encodeFlag = autoEncode ? StringDecoder.decode(16168) : null;
        String subSystem = StringDecoder.decode(16169);
        mdapService.uploadMdap(subSystem, useCaseId, bizName, encodeFlag, extData, segs);
    }

    public static synchronized void reportWithMessage(EventType eventType, String message) {
        // Blank messages are dropped before any upload. A sent message follows a fixed label
        // segment.
        if (StringUtils.isBlank(message)) {
            return;
        }
        try {
            uploadUseCase(eventType, true, null, new String[]{StringDecoder.decode(16167), message});
        } catch (Throwable e) {
        }
    }

    public static synchronized void reportSoftTeeMonitor(String appName, String apdid, Map<String, String> extData, double probability) {
        try {
            // Only appName and apdid go as segments; extData travels alongside.
            reportSampled(EventType.UC_SOFT_TEE_MONITOR, probability, extData, appName, apdid);
        } catch (Throwable e) {
        }
    }

    /**
     * No try/catch here, so any exception from the service reaches the caller, as in reportUseCase
     * and reportWithMap.
     */
    public static void reportNoDetail(EventType eventType, String... segs) {
        uploadUseCase(eventType, false, null, segs);
    }

}
