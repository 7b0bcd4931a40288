/*
 * Process-wide SDK settings held by a lazily created singleton. init must run first: it logs the
 * app key through ErrorLog, stores the application context and keys, and sets up LogConfig. When
 * LogConfig reports encryption it also creates the logging engine, and only then does it create
 * the PreferenceStore and persist the key and secret. The setters for key, secret, push token and
 * user id save to that store, while region is kept in memory only.
 */
package session;

import android.content.Context;

import app.logging.LogConfig;
import app.logging.LogManager;
import app.logging.LogSink;
import app.logging.NoopSink;

import errors.ErrorLog;
import files.FileUtils;
import hienvt.StringDecoder;

import java.io.File;

public class SdkConfig {

    private Context context;       // app context
    private String appKey;
    private String appSecret;
    private String region;
    private String userId;
    private String userAgent = StringDecoder.decode(28253);
    private String pushToken;
    private PreferenceStore preferenceStore;

    /**
     * Logging engine, created on the first configuration when LogConfig reports encryption.
     * While it is unset, getEngine() falls back to a no-op sink.
     */
    private LogSink engine;
    /**
     * Calling init again reruns configure and replaces the store, but the engine created the first
     * time is kept because initialized is already true.
     */
    public static void init(Context context, String appKey, String appSecret) {
        // Singleton setting
        getInstance().setup(context, appKey, appSecret);
    }

    private void setup(Context context, String appKey, String appSecret) {
        ErrorLog.e(appKey);
        configure(context, appKey, appSecret);
        // Must follow configure, which sets this.context to the application context used here.
        preferenceStore = new PreferenceStore(this.context);
        preferenceStore.saveValues(this.appKey, this.appSecret);
    }
    /**
     * Singleton instance 반환.
     */
    public static SdkConfig getInstance() {

        // The JVM initializes InstanceHolder on the first call, once and thread-safely, so the
        // instance is created lazily without locking.
        return InstanceHolder.instance;
    }
    private void configure(Context appContext, String appKey, String appSecret) {
        Context context = appContext.getApplicationContext();

        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        LogConfig.init(appContext);
        boolean isReleaseBuild = LogConfig.getInstance().isEncrypted();

        if (isReleaseBuild) {
            // initialized is only set on this branch, so isInitialized stays false when LogConfig
            // does not report encryption.
            if (!initialized) {
                initialized = true;
                engine = new LogManager(appContext);
            }
        } else {
            ErrorLog.e(StringDecoder.decode(28254));
            boolean isDebugBuild = LogConfig.getInstance().isDebugMode();
            if (isDebugBuild) {
                ErrorLog.e(StringDecoder.decode(28255));
                try {
                    FileUtils.processFile(new File(appContext.getFilesDir(), StringDecoder.decode(28256)));
                } catch (Exception e) {
                    // Failures are logged and swallowed, so configuration still finishes.
                    ErrorLog.logException(e);
                }
            }
        }
    }


    /**
     * accessor
     */
    public String getAppKey() {
        return appKey;
    }

    private boolean initialized = false;

    public String getUserAgent() {
        return userAgent;
    }

    public String getRegion() {
        return region;
    }

    public String getPushToken() {
        return pushToken;
    }

    private final LogSink defaultEngine = new NoopSink();

    public LogSink getEngine() {
        if (engine == null) {
            return defaultEngine;
        }
        return engine;
    }

    public String getAppSecret() {
        return appSecret;
    }


    public String getUserId() {
        return userId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        // preferenceStore exists only after init, so this setter and the other persisting ones
        // throw NullPointerException if called before it.
        preferenceStore.saveValues(this.appKey, this.appSecret);
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
        preferenceStore.saveValue(this.pushToken);
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        preferenceStore.saveValues(this.appKey, this.appSecret);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        preferenceStore.saveOtherValue(this.userId);
    }

    private static abstract class InstanceHolder {
        public static SdkConfig instance = new SdkConfig();
    }


}
