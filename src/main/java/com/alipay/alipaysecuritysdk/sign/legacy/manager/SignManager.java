/*
 * Routes requests for color info, its initialization, pre-processing and color-code updates either
 * to an injected IDeviceColorModule or, when none is set, to the native SignJNIBridge. SignManager
 * is a lazily created singleton that registers itself as the SdkContext color provider, so other
 * SDK code reaches it through ColorInfoProvider. Every native call is bracketed by
 * CrashGuard.startGuard and releaseGuard with the same tag, and each outcome is timed and sent
 * through MdapUploader.reportColorInfo. Feature gates come from GlobalConfig bit masks, and code
 * updates run later on TaskExecutor after a delay that depends on the scene.
 */
package com.alipay.alipaysecuritysdk.sign.legacy.manager;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.modules.core.CrashGuard;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.ColorInfoProvider;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;
import com.alipay.alipaysecuritysdk.modules.core.ScpInitializer;
import com.alipay.alipaysecuritysdk.modules.core.InitOnce;
import com.alipay.alipaysecuritysdk.sign.legacy.bridge.SignJNIBridge;
import com.alipay.blueshield.legacy.IDeviceColorModule;
import com.alipay.blueshield.legacy.TrustedException;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class SignManager implements ColorInfoProvider {
    private static final String EDGE_APPID_KEY = null;
    private static final String EDGE_MODE_KEY = null;
    private static final String EDGE_TRACE_KEY = null;
    public static final String MODE_ENHANCE = null;
    public static final String MODE_NORMAL = null;
    private static final int SLEEP_SECTION = 0;
    public static final String UPDATE_CODE_SCENE_CONFIG = null;
    public static final String UPDATE_CODE_SCENE_PULL = null;
    /**
     * Static and checked on every call: when it is non-null, every color method delegates to it
     * and the native bridge is skipped.
     */
    private static IDeviceColorModule deviceColorModule;
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile SignManager mInstance;
    /**
     * Guarded by the synchronized initColorInfo; once it is true, later initializations no longer
     * upload a report.
     */
    private boolean isInitRecorded = false;

    static {
        StringDecoder.init(SignManager.class, 96);
    }

    private SignManager() {
    }

    /**
     * The unlocked null test keeps later calls cheap, and the second test inside the lock makes
     * sure only one thread builds and registers the instance. The first build also pushes any
     * non-empty global switch value as a color-code update. It goes through the module when one is
     * present, and otherwise through this class after InitOnce has run.
     */
    public static SignManager getInstance() {
        if (mInstance == null) {
            synchronized (SignManager.class) {
                if (mInstance == null) {
                    SignManager instance = new SignManager();
                    // Registered before the switch is read, so the provider is in place before any
                    // update is scheduled.
                    SdkContext.getInstance().colorProvider = instance;
                    SdkContext.getInstance();
                    String globalSwitch = GlobalConfig.getGlobalSwitch(StringDecoder.decode(21626));
                    if (deviceColorModule != null) {
                        if (globalSwitch != null && globalSwitch.length() > 0) {
                            deviceColorModule.updateColorCode(StringDecoder.decode(21627));
                        }
                    } else {
                        // Runs only on the native path, before updateColorCode schedules work that
                        // calls into native code.
                        InitOnce.getInstance().ensureInitialized();
                        if (globalSwitch != null && globalSwitch.length() > 0) {
                            instance.updateColorCode(StringDecoder.decode(21628), globalSwitch);
                        }
                    }
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * True when every bit of mask is set in the global switch, which must parse as a decimal int.
     * For example, switch "6" with mask 2 gives 6 & 2 = 2, so the feature is closed; switch "5"
     * gives 0, so it is open.
     */
    private boolean isSwitchClose(int mask) {
        return (mask & Integer.parseInt(GlobalConfig.getGlobalSwitch(StringDecoder.decode(21629)))) == mask;
    }

    /**
     * synchronized on the singleton, so native color calls never overlap with each other or with
     * initColorInfo.
     */
    @Override
    public synchronized String getColorInfo(int type, String tag, String input, Map<String, String> params) throws APSecException {
        String colorInfo;
        // Bit 1 of the switch enables this method. The default of 7 has it set, so only a
        // configured value with bit 1 cleared, such as 6, returns the fixed string below without
        // doing any work.
        if (1 != (GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(21630), 7) & 1)) {
            return StringDecoder.decode(21631);
        }
        IDeviceColorModule module = deviceColorModule;
        if (module != null) {
            try {
                return module.getColorInfo(type, tag, input, params);
            } catch (TrustedException e) {
                // TrustedException is rethrown as APSecException with its code and message kept,
                // so callers see one exception type on both paths.
                throw new APSecException(e.getErrorCode(), e.getErrorMessage());
            }
        } else {
            Logger.logInfo(StringDecoder.decode(21632), StringDecoder.decode(21633));
            // The three extras are read only when params has entries. A null or empty map leaves
            // them null, and they are then logged as empty strings.
            String firstExtra = (params == null || params.isEmpty()) ? null : params.get(StringDecoder.decode(21634));
            String secondExtra = (params == null || params.isEmpty()) ? null : params.get(StringDecoder.decode(21635));
            String modeValue = (params == null || params.isEmpty()) ? null : params.get(StringDecoder.decode(21636));
            double startTime = System.currentTimeMillis();
            // Only an exact match of the mode value gives flag 1; null or any other value gives 0,
            // which is passed to native code and logged.
            int modeFlag = StringDecoder.decode(21637).equals(modeValue) ? 1 : 0;
            try {
                CrashGuard.getInstance();
                CrashGuard.startGuard(StringDecoder.decode(21638));
                colorInfo = SignJNIBridge.getColorInfo(type, tag, input, modeFlag);
                CrashGuard.getInstance();
                CrashGuard.releaseGuard(StringDecoder.decode(21639));
                double endTime = System.currentTimeMillis();
                int inputLength = input != null ? input.length() : 0;
                int resultLength = colorInfo != null ? colorInfo.length() : 0;
                HashMap<String, String> logParams = new HashMap<>();
                // Elapsed time is a difference of doubles, so it is logged with a decimal part:
                // start 1000 and end 1012 give "12.0".
                logParams.put(StringDecoder.decode(21640), String.valueOf(endTime - startTime));
                logParams.put(StringDecoder.decode(21641), StringDecoder.decode(21642));
                logParams.put(StringDecoder.decode(21643), String.valueOf(inputLength));
                logParams.put(StringDecoder.decode(21644), String.valueOf(resultLength));
                logParams.put(StringDecoder.decode(21645), StringUtils.nullToDefault(firstExtra));
                logParams.put(StringDecoder.decode(21646), StringUtils.nullToDefault(secondExtra));
                logParams.put(StringDecoder.decode(21647), String.valueOf(modeFlag));
                Logger.logInfo(StringDecoder.decode(21648), StringDecoder.decode(21649) + logParams);
                // Caller params are merged after the fixed keys. A caller entry with the same key
                // replaces the computed value in the upload, but not in the log line above.
                if (!(params == null || params.isEmpty())) {
                    logParams.putAll(params);
                }
                MdapUploader.reportColorInfo(StringDecoder.decode(21650), StringDecoder.decode(21651), StringUtils.nullToDefault(tag), logParams);
                return colorInfo;
            } catch (APSecException e) {
                CrashGuard.getInstance();
                CrashGuard.releaseGuard(StringDecoder.decode(21639));
                double endTime = System.currentTimeMillis();
                int inputLength = input != null ? input.length() : 0;
                HashMap<String, String> logParams = new HashMap<>();
                logParams.put(StringDecoder.decode(21652), String.valueOf(endTime - startTime));
                logParams.put(StringDecoder.decode(21653), String.valueOf(e.getErrorCode()));
                logParams.put(StringDecoder.decode(21654), String.valueOf(inputLength));
                logParams.put(StringDecoder.decode(21655), StringDecoder.decode(21656));
                logParams.put(StringDecoder.decode(21657), StringUtils.nullToDefault(firstExtra));
                logParams.put(StringDecoder.decode(21658), StringUtils.nullToDefault(secondExtra));
                logParams.put(StringDecoder.decode(21659), String.valueOf(modeFlag));
                if (params != null && !params.isEmpty()) {
                    logParams.putAll(params);
                }
                MdapUploader.reportColorInfo(StringDecoder.decode(21660), StringDecoder.decode(21661), StringUtils.nullToDefault(tag), logParams);
                Logger.logInfo(StringDecoder.decode(21662), StringDecoder.decode(21663) + logParams);
                throw e;
            }
        }
    }

    /**
     * Returns 1 when a non-empty result comes back and -1 otherwise; on the module path a
     * TrustedException is logged and also gives -1.
     */
    public synchronized int initColorInfo(int type) {
        if (deviceColorModule != null) {
            try {
                return deviceColorModule.initColorInfo(type);
            } catch (TrustedException e) {
                Logger.logErrorQuiet(StringDecoder.decode(21664), StringDecoder.decode(21665) + e.getErrorMessage());
                return -1;
            }
        } else {
            String result = null;
            int errorCode;
            Logger.logInfo(StringDecoder.decode(21666), StringDecoder.decode(21667));
            double startTime = System.currentTimeMillis();
            try {
                CrashGuard.getInstance();
                CrashGuard.startGuard(StringDecoder.decode(21668));
                // The app key from SdkContext is passed to native code, so it should be set before
                // this runs.
                result = SignJNIBridge.initColorInfo(type, SdkContext.getInstance().appKey);
                CrashGuard.getInstance();
                CrashGuard.releaseGuard(StringDecoder.decode(21669));
                errorCode = 0;
            } catch (APSecException e) {
                CrashGuard.getInstance();
                CrashGuard.releaseGuard(StringDecoder.decode(21669));
                errorCode = e.getErrorCode();
            }
            // A failed call leaves result null, so failures and empty results both give -1.
            int status = (result == null || result.length() <= 0) ? -1 : 1;
            Logger.logInfo(StringDecoder.decode(21670), StringDecoder.decode(21671) + errorCode + StringDecoder.decode(21672) + result);
            // only the first initialization is reported
            if (!this.isInitRecorded) {
                double endTime = System.currentTimeMillis();
                HashMap<String, String> logParams = new HashMap<>();
                logParams.put(StringDecoder.decode(21673), String.valueOf(endTime - startTime));
                logParams.put(StringDecoder.decode(21674), String.valueOf(errorCode));
                logParams.put(StringDecoder.decode(21675), StringUtils.nullToDefault(result));
                MdapUploader.reportColorInfo(StringDecoder.decode(21676), StringDecoder.decode(21677), StringDecoder.decode(21678), logParams);
                this.isInitRecorded = true;
            }
            return status;
        }
    }

    public String preColorInfo(int type, String data) {
        // Bit 2 of the switch enables this method; with the default 7, 7 & 2 = 2 passes.
        if (2 != (GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(21679), 7) & 2)) {
            return StringDecoder.decode(21680);
        }
        CrashGuard.getInstance();
        String guardTag = StringDecoder.decode(21681);
        CrashGuard.startGuard(guardTag);
        String result = SignJNIBridge.preColorInfo(type, data);
        CrashGuard.getInstance();
        CrashGuard.releaseGuard(guardTag);
        return result;
    }

    @Override
    public void updateColorCode(final String updateScene, final String colorConfig) {
        // The work is skipped entirely when bit 2 of the global switch is set; otherwise it is
        // handed to TaskExecutor and the method returns at once.
        if (!isSwitchClose(2)) {
            // One specific scene waits 20 seconds, and every other scene waits 1 second.
            final int delaySeconds = StringDecoder.decode(21682).equals(updateScene) ? 20 : 1;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public final void run() {
                    String guardTag = StringDecoder.decode(22053);
                    try {
                        // wait delaySeconds in 50 ms steps
                        int remaining = delaySeconds * 1000;
                        while (remaining > 0) {
                            Thread.sleep(50);
                            remaining -= 50;
                        }
                        double startTime = System.currentTimeMillis();
                        CrashGuard.getInstance();
                        CrashGuard.startGuard(guardTag);
                        // colorConfig is passed as given, with no null or blank check here.
                        int resultCode = ScpInitializer.queryOtherIntValue(colorConfig);
                        CrashGuard.getInstance();
                        CrashGuard.releaseGuard(guardTag);
                        double endTime = System.currentTimeMillis();
                        // Only a non-zero result is reported; zero produces no upload.
                        if (resultCode != 0) {
                            String elapsed = String.valueOf(endTime - startTime);
                            String code = String.valueOf(resultCode);
                            HashMap<String, String> logParams = new HashMap<>();
                            logParams.put(StringDecoder.decode(22054), elapsed);
                            logParams.put(StringDecoder.decode(22055), code);
                            MdapUploader.reportColorInfo(StringDecoder.decode(22056), StringDecoder.decode(22057), updateScene, logParams);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
