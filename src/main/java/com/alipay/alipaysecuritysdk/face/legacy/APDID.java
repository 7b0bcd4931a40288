/*
 * Public entry points for the device token: reading it, reading a full TokenResult, and starting
 * or forcing its initialisation for an app name. Every method first checks that SdkContext is
 * ready and throws CONTEXT_NULL otherwise. The getters read what ApdidManager already holds, start
 * an initialisation when none is running and the token is missing or not yet initialised, fall
 * back to a degrade token where needed, and report their elapsed time. initToken and updateToken
 * share baseInitToken, which may defer the work until the configuration has been refreshed after a
 * recorded crash. The deprecated overloads use ApdidManager.cacheAppName.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import com.alipay.alipaysecuritysdk.apdid.legacy.manager.ApdidManager;
import com.alipay.alipaysecuritysdk.common.legacy.config.ConfigManager;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.common.legacy.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult;
import com.alipay.alipaysecuritysdk.modules.core.ConfigUpdateListener;
import com.alipay.alipaysecuritysdk.modules.core.CrashGuard;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapReporter;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;

import hienvt.StringDecoder;

import java.util.Map;

public class APDID {
    /**
     * Requires the SDK to have been initialised for appName, otherwise it throws CONTEXT_NULL.
     * forceReport is false when called from initToken and true when called from updateToken.
     */
    private static void baseInitToken(final String appName, final Map<String, String> inputParams, final boolean forceReport, final InitResultListener listener) throws APSecException {
        if (APSecuritySdk.getInstance().hasInited(appName)) {
            String globalSwitch = GlobalConfig.getGlobalSwitch(StringDecoder.decode(25490));
            // After a recorded crash, and only when the global switch equals the expected value,
            // the work is deferred. A listener runs it once ConfigManager reports an update, and
            // that listener is added before the RPC refresh is requested so the notification has a
            // receiver. In every other case ApdidManager is called directly.
            if (CrashGuard.getInstance().hasCrashed() && globalSwitch.equals(StringDecoder.decode(25491))) {
                CrashGuard.getInstance().getCrashInfo();
                ConfigManager.getInstance().addConfigUpdatedListener(new ConfigUpdateListener() {
                    @Override
                    public final void onConigUpdated() {
                        try {
                            ApdidManager.getInstance().baseInitToken(appName, inputParams, forceReport, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                ConfigManager.refreshConfigDataFromRpc(SdkContext.getInstance().context, appName, true);
            } else {
                ApdidManager.getInstance().baseInitToken(appName, inputParams, forceReport, listener);
            }
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }

    public static String getApdidToken(String appName) throws APSecException {
        String message = StringDecoder.decode(25492);
        String tag = StringDecoder.decode(25493);
        Logger.logInfo(tag, message);
        if (SdkContext.getInstance().isReady()) {
            long startTime = System.currentTimeMillis();
            String localToken = ApdidManager.getInstance().getLocalToken(appName);
            // Initialisation starts only when none is running for appName and the local token is
            // either blank or the app is not yet marked initialised. While an initialisation is in
            // progress, the current local token is returned as it is, even if blank.
            if (!ApdidManager.getInstance().isIniting(appName) && (StringUtils.isBlank(localToken) || !ApdidManager.getInstance().isInited(appName))) {
                Logger.logInfo(tag, StringDecoder.decode(25494));

                try {
                    // Failures here are logged and do not stop the method, so the caller still
                    // gets a token.
                    initToken(appName, null, null);
                } catch (Exception e) {
                    Logger.logExceptionWithMessage(tag, StringDecoder.decode(25495), e);
                }

                // localToken is the value read before initToken and is not read again. A blank
                // value is therefore replaced by a degrade token from genDegradeToken.
                if (StringUtils.isBlank(localToken)) {
                    localToken = ApdidManager.genDegradeToken(SdkContext.getInstance().context, appName);
                }
            }

            String prefix = StringDecoder.decode(25496);
            Logger.logInfo(tag, prefix + localToken);
            // The elapsed time covers the token read plus any initialisation and degradation.
            String elapsed = String.valueOf(System.currentTimeMillis() - startTime);
            MdapReporter.logFields(StringDecoder.decode(25497), StringDecoder.decode(25498), elapsed);
            return localToken;
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }

    public static TokenResult getTokenResult(String appName) throws APSecException {
        String message = StringDecoder.decode(25499);
        String tag = StringDecoder.decode(25500);
        Logger.logInfo(tag, message);
        if (SdkContext.getInstance().isReady()) {
            long startTime = System.currentTimeMillis();
            TokenResult tokenResult = ApdidManager.getInstance().getTokenResult(appName);
            // Same trigger as in getApdidToken, with a null TokenResult taking the place of a
            // blank token.
            if (!ApdidManager.getInstance().isIniting(appName) && (tokenResult == null || !ApdidManager.getInstance().isInited(appName))) {
                Logger.logInfo(tag, StringDecoder.decode(25501));

                try {
                    initToken(appName, null, null);
                } catch (Exception e) {
                    Logger.logExceptionWithMessage(tag, StringDecoder.decode(25502), e);
                }

                // A degrade token is filled in only when a TokenResult exists with a blank
                // apdidToken; a null TokenResult is returned as null.
                if (tokenResult != null && StringUtils.isBlank(tokenResult.apdidToken)) {
                    tokenResult.apdidToken = ApdidManager.genDegradeToken(SdkContext.getInstance().context, appName);
                }
            }

            String elapsed = String.valueOf(System.currentTimeMillis() - startTime);
            MdapReporter.logFields(StringDecoder.decode(25503), StringDecoder.decode(25504), elapsed);
            return tokenResult;
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }

    public static void initToken(String appName, Map<String, String> inputParams, InitResultListener listener) throws APSecException {
        Logger.logInfo(StringDecoder.decode(25505), StringDecoder.decode(25506));
        if (SdkContext.getInstance().isReady()) {
            baseInitToken(appName, inputParams, false, listener);
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }

    public static void updateToken(String appName, Map<String, String> inputParams, InitResultListener listener) throws APSecException {
        Logger.logInfo(StringDecoder.decode(25507), StringDecoder.decode(25508));
        if (SdkContext.getInstance().isReady()) {
            // Same path as initToken, but with forceReport set to true.
            baseInitToken(appName, inputParams, true, listener);
        } else {
            throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
        }
    }

    /**
     * Uses the app name cached in ApdidManager, as do the other deprecated overloads below.
     */
    @Deprecated
    public static void initToken(Map<String, String> inputParams, InitResultListener listener) throws APSecException {
        initToken(ApdidManager.cacheAppName, inputParams, listener);
    }

    @Deprecated
    public static void updateToken(Map<String, String> inputParams, InitResultListener listener) throws APSecException {
        updateToken(ApdidManager.cacheAppName, inputParams, listener);
    }

    @Deprecated
    public static TokenResult getTokenResult() throws APSecException {
        return getTokenResult(ApdidManager.cacheAppName);
    }

    @Deprecated
    public static String getApdidToken() throws APSecException {
        return getApdidToken(ApdidManager.cacheAppName);
    }
}
