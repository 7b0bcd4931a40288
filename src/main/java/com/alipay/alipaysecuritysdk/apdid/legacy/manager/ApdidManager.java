/*
 * Manages a per-app device identifier and its token. It decides whether the locally held values
 * are still usable; when they are not, it builds a device RPC request, uploads it, and stores the
 * response in app settings, in the in-memory RecordRegistry and in the on-disk RecordStore and
 * PrefsStore. Callers start with the public baseInitToken, which gates on SDK readiness and a
 * switch bit and then hands init followed by getTokenResult to a background executor, optionally
 * reporting to a listener. The read paths (getLocalToken, getLocalApdid) check the registry first,
 * then storage, and copy what they find back into the registry. Per-app init state lives in two
 * concurrent maps behind the class lock.
 */
package com.alipay.alipaysecuritysdk.apdid.legacy.manager;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaysecuritysdk.api.legacy.service.FgBgService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.crypto.bridge.JNIBridge;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.common.legacy.model.InitResultListener;
import com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult;
import com.alipay.alipaysecuritysdk.modules.core.MdapReporter;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.DeviceReporter;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.DeviceInfoProvider;
import com.alipay.alipaysecuritysdk.modules.core.QueryStrings;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;
import com.alipay.alipaysecuritysdk.modules.core.DeviceInfo;
import com.alipay.alipaysecuritysdk.modules.core.DeviceInfo2;
import com.alipay.alipaysecuritysdk.modules.core.HttpReporter;
import com.alipay.alipaysecuritysdk.modules.core.AppInfoProvider;
import com.alipay.alipaysecuritysdk.modules.core.DateRangeChecker;
import com.alipay.alipaysecuritysdk.modules.core.DvmCollector;
import com.alipay.alipaysecuritysdk.modules.core.DefaultDateRangeChecker;
import com.alipay.alipaysecuritysdk.modules.core.ParamSigner;
import com.alipay.alipaysecuritysdk.modules.core.TokenProvider;
import com.alipay.alipaysecuritysdk.modules.core.ReflectiveTokenReader;
import com.alipay.alipaysecuritysdk.modules.core.RecordStore;
import com.alipay.alipaysecuritysdk.modules.core.PrefsStore;
import com.alipay.alipaysecuritysdk.modules.core.AppSettings;
import com.alipay.alipaysecuritysdk.modules.core.RecordRegistry;
import com.alipay.alipaysecuritysdk.modules.core.ApdidRecord;
import com.alipay.alipaysecuritysdk.modules.core.DeviceUtils;

import hienvt.StringDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton, created by getInstance and published to SdkContext as its device info
 * provider; every method keys its state by app name.
 */
public class ApdidManager implements DeviceInfoProvider {
    private static final String TAG = null;
    /**
     * Set once inside getInstance under the class lock; all instance access goes through that
     * method.
     */
    private static volatile ApdidManager mInstance = null;

    /**
     * Used as the app name by the no-argument getApdidToken and getTokenResult, which return an
     * empty or fallback result while it is null.
     */
    public static volatile String cacheAppName;
    private Context mContext;
    /**
     * Per-app flag that init sets to true on entry and clears in its finally block, so it is true
     * only while an init call is in progress.
     */
    private Map<String, Boolean> mIniting = new ConcurrentHashMap<>();
    /**
     * Per-app flag set to true by the private baseInitToken before it schedules work; a missing
     * key reads as false.
     */
    private Map<String, Boolean> mInited = new ConcurrentHashMap<>();

    static {
        // Runs before any static method or constructor, so every decode call in this class follows
        // this initialisation.
        StringDecoder.init(ApdidManager.class, 543);
    }

    /**
     * Copies the context at construction, so SdkContext must already hold one before the first
     * getInstance call.
     */
    private ApdidManager() {
        this.mContext = SdkContext.get().context;
    }

    /**
     * Assembles the upload request from the caller params, the locally held token, the dynamic
     * key, the optional umid token and the stored record. The signed params are sent either
     * encrypted or as plain text, depending on whether the app configuration has a secret.
     */
    private static DeviceRpcRequest createStaticRequest(Context ctx, String appName, Map<String, String> params) {
        DeviceRpcRequest request = new DeviceRpcRequest();
        final String os = StringDecoder.decode(25872);
        final String token = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25869));
        final String version = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25870));
        final String localToken = ApdidManager.getInstance().getLocalToken(appName);
        final String dynamicKey = AppSettings.getSecond(ctx, appName);
        final boolean needUmid = GlobalConfig.getConfiguration(appName).needUmid;
        // The umid token is fetched only when the app configuration asks for it; otherwise a fixed
        // decoded value is sent in its place.
        final String umidToken = needUmid
                ? TokenProvider.getToken(ctx)
                : StringDecoder.decode(25871);

        request.setUmidToken(umidToken);
        request.setDynamicKey(dynamicKey);
        request.setOs(os);
        request.setRpcVersion(version);

        // The caller-supplied token takes precedence. For example, a param token of "abc" is sent
        // even if a local token exists; a blank param sends the local token, which may itself be
        // the fallback value.
        if (StringUtils.isNotBlank(token)) {
            request.setToken(token);
        } else {
            request.setToken(localToken);
        }

        // The record is null on a first run or after doFirst wipes storage; in that case apdid,
        // priApdid and lastTime are left unset. When present, the same apdid fills both apdid
        // fields.
        ApdidRecord record = RecordStore.load(ctx, appName);
        if (record != null) {
            request.setApdid(record.first);
            request.setPriApdid(record.first);
            request.setLastTime(record.third);
        }

        Map<String, String> signed = ParamSigner.getParams(ctx, appName, params);
        String secret = GlobalConfig.getConfiguration(appName).secret;
        // When a secret is configured, the signed map is serialised to JSON, encrypted natively,
        // and sent as a two-entry map holding the payload and the secret. A null cipher result
        // becomes an empty payload rather than a null.
        if (secret != null) {
            try {
                String data = JSON.toJSONString(signed);
                String encrypted = JNIBridge.aesEncrypt(data);
                String payload = StringUtils.nullToDefault(encrypted);

                Map<String, String> map = new HashMap<String, String>(2);
                map.put(StringDecoder.decode(25873), payload);
                map.put(StringDecoder.decode(25874), GlobalConfig.getConfiguration(appName).secret);
                request.setDataMap(map);
            } catch (Throwable t) {
                Logger.logException(StringDecoder.decode(25875), t);
                request.setDataMap(signed);
            }
        } else {
            request.setDataMap(signed);
        }

        DeviceReporter.fillColorInfo(request);
        return request;
    }

    /**
     * Compares the gateway stored for this app with the configured one. Storage is wiped only when
     * a non-blank stored gateway differs, so the first run (blank stored value) keeps its data but
     * records the gateway. Example: stored "A", configured "B" wipes the record, prefs and
     * registry entry, then stores "B". Stored blank, configured "B" only stores "B".
     */
    private void doFirst(String appName, Map<String, String> params, boolean force) {
        Context ctx = this.mContext;
        String lastGateway = AppSettings.getThird(ctx, appName);
        String currentGateway = GlobalConfig.getConfiguration(appName).gateway;

        boolean changed = StringUtils.isNotBlank(lastGateway)
                && !StringUtils.equalsNullSafe(lastGateway, currentGateway);

        if (changed) {
            RecordStore.clear(ctx);
            PrefsStore.clear(ctx);
            RecordRegistry.remove(appName);
            Logger.logInfo(StringDecoder.decode(25876), StringDecoder.decode(25877));
        }

        if (!StringUtils.equalsNullSafe(lastGateway, currentGateway)) {
            AppSettings.setThird(ctx, appName, currentGateway);
        }

        // Mutates the caller's map in place, writing a marker that tells a forced run from a
        // normal one; a null map skips this.
        if (params != null) {
            final String marker = StringDecoder.decode(25878);
            final String resume = StringDecoder.decode(25879);
            String key = StringDecoder.decode(25880);

            String value = force ? marker : resume;
            params.put(key, value);
        }
    }

    /**
     * Maps the response to a result code: null gives 4, status 3 gives 1, status 2 gives 4, status
     * 1 persists the response and gives 0, and any other status keeps the default 4. The code is
     * reported before the final override.
     */
    private int doResponse(String appName, Map<String, String> params, DeviceRpcResponse response) {
        final String tag = StringDecoder.decode(25881);
        int statusCode = 4;

        if (response == null) {
            Logger.logError(tag, StringDecoder.decode(25882) + appName);
        } else {
            if (response.getStatus() == 3) {
                Logger.logError(tag, StringDecoder.decode(25883) + appName);
                statusCode = 1;
            }

            if (response.getStatus() == 2) {
                Logger.logError(tag, StringDecoder.decode(25884) + appName);
                statusCode = 4;
            }

            if (response.getStatus() == 1) {
                Logger.logInfo(tag, StringDecoder.decode(25885) + appName);
                saveToStorage(appName, response, params);
                statusCode = 0;
            }
        }

        String status = StringDecoder.decode(25886);
        String value = String.valueOf(statusCode);
        MdapReporter.logFields(StringDecoder.decode(25887), status, value);

        String result = String.valueOf(statusCode);
        MdapUploader.reportApdidLog(result);

        // A usable local token overrides the code with 0, even one held from an earlier run.
        // Example: a null response reports 4, but it returns 0 if a cached token exists.
        String localToken = getLocalToken(appName);
        if (StringUtils.isNotBlank(localToken)) {
            return 0;
        }
        return statusCode;
    }

    /**
     * Returns the stored legacy token if one exists. Otherwise it builds and stores a new locally
     * generated one, so repeated calls return the same value. On any exception, the result is the
     * decoded default if reading storage failed, or the blank stored value if generation failed,
     * and nothing new is stored.
     */
    public static String genDegradeToken(Context ctx, String appName) {
        String token = StringDecoder.decode(25888);

        try {
            token = PrefsStore.getLegacy(ctx, appName);
            if (StringUtils.isBlank(token)) {
                // Seconds, not milliseconds; the six bytes copied later hold values below 2^48, so
                // the timestamp fits without loss.
                long timestamp = System.currentTimeMillis() / 1000L;
                byte[] padding = new byte[31];

                byte[] header = new byte[]{0x03, 0x00};
                String uuid = UUID.randomUUID().toString();
                // A random UUID string has 36 ASCII characters; taking 29 of them makes the 2
                // header bytes plus 29 bytes fill the 31-byte plaintext exactly.
                String uuidPart = uuid.substring(0, 29);
                byte[] uuidBytes = uuidPart.getBytes();

                System.arraycopy(header, 0, padding, 0, 2);
                System.arraycopy(uuidBytes, 0, padding, 2, 29);

                // Layout: tag byte, 2-byte header, 32 encrypted bytes, low 6 bytes of the timestamp, tail byte
                byte[] buffer = new byte[42];
                // Exactly 32 bytes of this output are copied into the buffer; a shorter result
                // throws on that copy and ends in the catch below without storing anything.
                byte[] encrypted = JNIBridge.aesEncryptByte(padding);
                byte[] magic = new byte[]{0x01};
                byte[] tail = new byte[]{0x02};

                // Little-endian order puts the low-order bytes first, so copying the first 6 bytes
                // keeps the low 48 bits. Example: 0x0102030405 is laid out as 05 04 03 02 01 00.
                ByteBuffer longBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                longBuffer.putLong(timestamp);
                byte[] timeBytes = longBuffer.array();

                System.arraycopy(magic, 0, buffer, 0, 1);
                System.arraycopy(header, 0, buffer, 1, 2);
                System.arraycopy(encrypted, 0, buffer, 3, 32);
                System.arraycopy(timeBytes, 0, buffer, 35, 6);
                System.arraycopy(tail, 0, buffer, 41, 1);

                // 42 bytes is a multiple of 3, so the URL-safe, unwrapped Base64 form is always 56
                // characters with no padding.
                String encoded = new String(Base64.encode(buffer, Base64.NO_WRAP | Base64.URL_SAFE));
                token = encoded;

                // Persisting the token makes the next call take the early branch and return this
                // same value.
                PrefsStore.putLegacy(ctx, appName, token);
            }
        } catch (Exception e) {
            Logger.logException(StringDecoder.decode(25889), e);
        }

        token.length();
        return token;
    }

    /**
     * Double-checked creation under the class lock; the new instance is also stored in SdkContext
     * inside the lock, so the first creator registers it exactly once.
     */
    public static ApdidManager getInstance() {
        if (mInstance == null) {
            synchronized (ApdidManager.class) {
                if (mInstance == null) {
                    mInstance = new ApdidManager();
                    SdkContext.get().apdidManager = mInstance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Lookup order is the registry apdid, then the disk record (copied into the registry when
     * found), then a decoded fallback. A record with a blank apdid is still cached but yields the
     * fallback. Exceptions are logged and also yield the fallback.
     */
    public static String getLocalApdid(Context ctx, String appName) {
        final String tagApdid = StringDecoder.decode(25890);
        try {
            String apdid = RecordRegistry.getFirst(appName);
            if (!StringUtils.isBlank(apdid)) {
                return apdid;
            }

            ApdidRecord record = RecordStore.load(ctx, appName);
            if (record != null) {
                RecordRegistry.put(appName, record);
                apdid = record.first;
                if (StringUtils.isNotBlank(apdid)) {
                    return apdid;
                }
            } else {
                Logger.logInfo(tagApdid, StringDecoder.decode(25891));
            }
        } catch (Throwable t) {
            Logger.logException(tagApdid, t);
        }
        return StringDecoder.decode(25892);
    }

    /**
     * Applies the collector configuration only when the result data contains the decoded key;
     * without that key, nothing changes. The result data map must be non-null.
     */
    private void handleDvmCollectConfig(DeviceRpcResponse response) {
        Map<String, String> data = response.getResultData();
        String key = StringDecoder.decode(25893);
        if (data.containsKey(key)) {
            String dvmKey = data.get(key);
            DvmCollector.applyConfig(mContext, dvmKey);
        }
    }

    /**
     * Writes a successful response in a fixed order: server-driven settings and result data first,
     * then the registry fields, then a disk snapshot of the registry record, then the token into
     * PrefsStore. The disk snapshot comes after all registry fields are set, so it reflects this
     * response.
     */
    private void saveToStorage(String appName, DeviceRpcResponse response, Map<String, String> params) {
        final Context ctx = this.mContext;
        final DeviceRpcResponse resp = response;

        resp.getBugTrackSwitch();
        resp.getDynamicKey();
        resp.getTimeInterval();
        resp.getWebRtcUrl();
        resp.getApseDegrade();

        AppSettings.setFlag(ctx, appName, resp.getBugTrackSwitch());
        AppSettings.setSecond(ctx, appName, resp.getDynamicKey());
        AppSettings.setTtlMillis(ctx, appName, resp.getTimeInterval());
        AppSettings.setFourth(ctx, appName, resp.getWebRtcUrl());
        AppSettings.setFirst(ctx, appName, resp.getApseDegrade());
        AppSettings.setLastUpdated(ctx, appName, System.currentTimeMillis());

        final Map<String, String> resultData = resp.getResultData();
        AppSettings.setAll(ctx, appName, resultData);

        // The signature of the params used for this request is kept so that a later init can
        // compare it with the signature of new params and skip the upload when they match.
        RecordRegistry.setFourth(appName, ParamSigner.signParams(ctx, appName, params));
        RecordRegistry.setSecond(appName, resp.getToken());
        RecordRegistry.setFirst(appName, resp.getApdid());
        RecordRegistry.setThird(appName, resp.getLastTime());
        // tid and utdid are reconciled against the incoming params rather than taken from the
        // response; see updateTid.
        RecordRegistry.setFifth(appName, updateTid(appName, params));
        RecordRegistry.setSixth(appName, updateUtdid(appName, params));

        RecordRegistry.checkExists(appName);
        ApdidRecord record = RecordRegistry.getRecord(appName);
        RecordStore.save(ctx, record, appName);
        RecordStore.preload(ctx, appName);

        // The token just taken from the response is mirrored into PrefsStore, which getLocalToken
        // reads when the registry entry is blank.
        String token = RecordRegistry.getSecond(appName);
        PrefsStore.put(ctx, appName, token);
        PrefsStore.migrateAll(ctx);
    }

    /**
     * Reconciles the registry tid with the params. A blank param keeps the registry value; a
     * differing param replaces it and is returned; an equal param returns the registry value.
     * Example: registry "t1" and param "t2" makes the registry "t2" and returns "t2"; an empty
     * param returns "t1".
     */
    private String updateTid(String appName, Map<String, String> params) {
        final String key = StringDecoder.decode(25894);
        String tid = QueryStrings.getValueOrDefault(params, key);
        if (!StringUtils.isNotBlank(tid)) {
            return RecordRegistry.getFifth(appName);
        }

        String existing = RecordRegistry.getFifth(appName);
        if (!StringUtils.equalsNullSafe(tid, existing)) {
            RecordRegistry.setFifth(appName, tid);
            return tid;
        }
        return RecordRegistry.getFifth(appName);
    }

    /**
     * Same reconciliation as updateTid, applied to the utdid key and registry field.
     */
    private String updateUtdid(String appName, Map<String, String> params) {
        final String key = StringDecoder.decode(25895);
        String utdid = QueryStrings.getValueOrDefault(params, key);
        if (!StringUtils.isNotBlank(utdid)) {
            return RecordRegistry.getSixth(appName);
        }

        String existing = RecordRegistry.getSixth(appName);
        if (!StringUtils.equalsNullSafe(utdid, existing)) {
            RecordRegistry.setSixth(appName, utdid);
            return utdid;
        }
        return RecordRegistry.getSixth(appName);
    }

    /**
     * Public entry point. It returns silently, without calling the listener, when the SDK is not
     * ready or bit 0 of the global switch is clear. Example: a switch value of 6 gives 1 & 6 = 0,
     * so nothing is scheduled. Otherwise it delegates with isInitIfNeed set to true.
     */
    public void baseInitToken(final String appName,
                              final Map<String, String> params,
                              final boolean force,
                              final InitResultListener listener) throws APSecException {
        if (!SdkContext.get().isReady()) {
            return;
        }
        // The default of 7 sets the three low bits, so with no configured value this gate and the
        // bit-1 token gate are both open.
        int flags = GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(25896), 7);
        boolean enabled = (1 & flags) > 0;
        if (!enabled) {
            return;
        }
        baseInitToken(appName, params, force, listener, true);
    }

    /**
     * Returns the decoded fallback both when no cached app name is set and when the lookup throws.
     */
    public String getApdidToken() {
        if (cacheAppName == null) {
            Logger.logError(StringDecoder.decode(25898), StringDecoder.decode(25899));
            return StringDecoder.decode(25897);
        }
        try {
            return getLocalToken(cacheAppName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logExceptionWithMessage(StringDecoder.decode(25898), StringDecoder.decode(25900), e);
        }
        return StringDecoder.decode(25897);
    }

    /**
     * Returns the decoded default when bit 1 of the global switch is clear (for example, 5 gives 2
     * & 5 = 0). Otherwise it returns the registry token, then the PrefsStore token (copied into
     * the registry so the next call hits memory), then the default. Any Throwable is logged and
     * gives the default.
     */
    @Override
    public String getLocalToken(String appName) {
        String token = StringDecoder.decode(25901);
        try {
            int configSwitch = GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(25902), 7);
            if (!((2 & configSwitch) > 0)) {
                return token;
            }

            String cachedToken = RecordRegistry.getSecond(appName);
            if (!StringUtils.isBlank(cachedToken)) {
                return cachedToken;
            }

            String storedToken = PrefsStore.get(SdkContext.get().context, appName);
            if (!StringUtils.isBlank(storedToken)) {
                RecordRegistry.setSecond(appName, storedToken);
                return storedToken;
            }
        } catch (Throwable e) {
            Logger.logException(StringDecoder.decode(25903), e);
        }
        return token;
    }

    /**
     * Fills a fresh map from BuildInfo plus two fixed decoded values; the device code and package
     * name are added only when a context is given.
     */
    @Override
    public Map<String, String> getSimpleDeviceInfo(Context context) {
        Map<String, String> map = new HashMap<String, String>();

        String serial = DeviceInfo2.getSerial();
        map.put(StringDecoder.decode(25904), serial);

        String brand = DeviceInfo2.getBrand();
        map.put(StringDecoder.decode(25905), brand);

        String model = DeviceInfo2.getModel();
        map.put(StringDecoder.decode(25906), model);

        String releaseVersion = DeviceInfo2.getReleaseVersion();
        map.put(StringDecoder.decode(25907), releaseVersion);

        String os = StringDecoder.decode(25909);
        map.put(StringDecoder.decode(25908), os);

        String osVersion = StringDecoder.decode(25911);
        map.put(StringDecoder.decode(25910), osVersion);

        if (context != null) {
            String deviceCode = DeviceUtils.getDeviceCode(context);
            map.put(StringDecoder.decode(25912), deviceCode);

            String packageName = context.getPackageName();
            map.put(StringDecoder.decode(25913), packageName);
        }

        String sdkVersion = DeviceInfo2.getSdkVersion();
        map.put(StringDecoder.decode(25914), sdkVersion);

        return map;
    }

    /**
     * May trigger an asynchronous init when values are missing; getTokenResultFromCache below
     * never does.
     */
    public TokenResult getTokenResult(String appName) {
        return getTokenResult(appName, true);
    }

    @Override
    public TokenResult getTokenResultFromCache(String appName) {
        return getTokenResult(appName, false);
    }

    /**
     * Decides whether a device upload is needed; if so, sends it and stores the outcome. It
     * returns 0 when the cached state suffices and force is false, the doResponse code after an
     * upload, and 4 on any exception. The initing flag is cleared on every path by the finally
     * block.
     */
    public int init(String appName, Map<String, String> params, boolean force) {
        boolean needRequest = true;
        setIniting(appName, true);
        String startMsg = StringDecoder.decode(25935);
        final String tag = StringDecoder.decode(25936);
        Logger.logInfo(tag, startMsg);

        try {
            doFirst(appName, params, force);
            // Called to load the disk record into the registry before the checks below; the
            // returned apdid is not used here.
            getLocalApdid(mContext, appName);
            RecordRegistry.checkExists(appName);
            SdkContext.get().deviceStore.reset();

            DefaultDateRangeChecker check = new DefaultDateRangeChecker(mContext);
            // The instance is used only for its context; the built-in range test is static.
            boolean inBuiltIn = DefaultDateRangeChecker.isInBuiltInRange();

            // The stored range string is wrapped in a one-element list so it can be tested
            // together with the in-memory provider.
            List<String> backupRange = new ArrayList<String>();
            String rangeData = AppSettings.getFifth(check.context, appName);
            backupRange.add(rangeData);
            boolean inRange = DateRangeChecker.isInAnyRange(backupRange)
                    || DateRangeChecker.isInAnyRange(new DateRangeChecker.MemoryDateRangeProvider());

            // Outside every date range, skipping the upload needs unchanged param signatures,
            // matching tid and utdid, a fresh registry and a token. Inside any range, a non-blank
            // token alone is enough.
            if (!inBuiltIn && !inRange) {
                ParamSigner.removeCache(appName);
                boolean paramsUnchanged = StringUtils.equalsNullSafe(
                        ParamSigner.signParams(check.context, appName, params),
                        RecordRegistry.getFourth(appName));
                if (paramsUnchanged) {
                    String tid = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25937));
                    String utdid = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25938));
                    // A blank tid or utdid param counts as matching. Example: tid blank, utdid
                    // "u1" equal to the stored value, fresh registry and a token present means no
                    // request; utdid "u2" against a stored "u1" forces one.
                    if ((!StringUtils.isNotBlank(tid) || StringUtils.equalsNullSafe(tid, RecordRegistry.getFifth(appName)))
                            && (!StringUtils.isNotBlank(utdid) || StringUtils.equalsNullSafe(utdid, RecordRegistry.getSixth(appName)))
                            && RecordRegistry.isFresh(check.context, appName)
                            && !StringUtils.isBlank(getInstance().getLocalToken(appName))) {
                        needRequest = false;
                    }
                }
            } else if (!StringUtils.isBlank(getInstance().getLocalToken(appName))) {
                needRequest = false;
            }

            Logger.logInfo(tag, StringDecoder.decode(25939) + needRequest + StringDecoder.decode(25940) + force);
            // Boot time is recorded before the early return, so it updates even when no request is
            // sent.
            AppSettings.setSixth(mContext, appName, String.valueOf(DeviceInfo.getBootTime()));

            // force sends the request even when every cache check passed.
            if (!needRequest && !force) {
                return 0;
            }

            boolean needUmid = GlobalConfig.getConfiguration(appName).needUmid;
            if (needUmid) {
                // Fetched before the request is built, because createStaticRequest reads the umid
                // token when the same config flag is set.
                TokenProvider.fetchToken(mContext);
            }

            Logger.logInfo(tag, StringDecoder.decode(25941));
            DeviceRpcRequest request = createStaticRequest(mContext, appName, params);
            DeviceRpcResponse response = DeviceReporter.uploadStaticData(mContext, appName, request);

            // The result code is taken first; the same response then feeds the HTTP report, the
            // device store and the colour updaters.
            int result = doResponse(appName, params, response);
            String token = getLocalToken(appName);
            HttpReporter.report(mContext, appName, token, AppSettings.getDeviceId(mContext));
            if (response == null) {
                return result;
            }

            SdkContext.get().deviceStore.save(appName, response.getResultDataToJson());
            // The colour code is updated only when the response carries a non-blank value, while
            // the colour label always receives the full result JSON.
            String colorCode = response.getResultData().get(StringDecoder.decode(25942));
            if (StringUtils.isNotBlank(colorCode)) {
                SdkContext.get().colorProvider.updateColorCode(StringDecoder.decode(25943), colorCode);
            }

            String json = response.getResultDataToJson();
            SdkContext.get().colorLabelProvider.updateColorLabel(StringDecoder.decode(25944), json);

            return result;
        } catch (Exception e) {
            Logger.logExceptionWithMessage(tag, StringDecoder.decode(25945), e);
            MdapUploader.reportScErrors(StringDecoder.decode(25946), e.toString());
            // Failures report the same code 4 that doResponse uses for a missing response.
            return 4;
        } finally {
            setIniting(appName, false);
        }
    }

    /**
     * The flag maps are guarded by the class lock, which differs from the instance lock taken by
     * the synchronized token methods; a missing key reads as false.
     */
    public boolean isInited(String appName) {
        synchronized (ApdidManager.class) {
            if (mInited.containsKey(appName)) {
                return mInited.get(appName);
            }
            return false;
        }
    }

    public boolean isIniting(String appName) {
        synchronized (ApdidManager.class) {
            if (mIniting.containsKey(appName)) {
                return mIniting.get(appName);
            }
            return false;
        }
    }

    public void setInited(String appName, boolean value) {
        synchronized (ApdidManager.class) {
            mInited.put(appName, value);
        }
    }

    public void setIniting(String appName, boolean value) {
        synchronized (ApdidManager.class) {
            mIniting.put(appName, value);
        }
    }

    @Override
    public void updateCollecterCode(Context context, String dvmKey) {
        DvmCollector.applyConfig(context, dvmKey);
    }

    /**
     * Returns an empty TokenResult when bit 1 of the global switch is clear. Otherwise it reads
     * the token, client key and apdid. If allowed and any of them is blank, it schedules an init
     * through the private baseInitToken, which returns at once, so this call still returns the
     * values read before that init. Fresh values appear on a later call. Timing and results are
     * logged and reported either way.
     */
    public synchronized TokenResult getTokenResult(String appName, boolean isInitIfNeed) {
        final long start = System.currentTimeMillis();
        final TokenResult result = new TokenResult();

        try {
            int configSwitch = GlobalConfig.getGlobalSwitchInt(StringDecoder.decode(25919), 7);
            if (!((2 & configSwitch) > 0)) {
                return result;
            }

            result.apdidToken = getInstance().getLocalToken(appName);
            result.clientKey = AppInfoProvider.getClientKey(mContext);
            result.apdid = getLocalApdid(mContext, appName);

            boolean needInit = isInitIfNeed && (
                    StringUtils.isBlank(result.apdid)
                            || StringUtils.isBlank(result.apdidToken)
                            || StringUtils.isBlank(result.clientKey));

            if (needInit) {
                Logger.logInfo(StringDecoder.decode(25920), StringDecoder.decode(25921));
                try {
                    // Null params mean the scheduled init carries only values looked up from a
                    // null map and the reflective token. With isInitIfNeed false, the task's own
                    // getTokenResult call will not schedule yet another init.
                    baseInitToken(appName, null, false, null, false);
                } catch (Exception e) {
                    Logger.logExceptionWithMessage(StringDecoder.decode(25922), StringDecoder.decode(25923), e);
                }
            }

            // The umid token is filled only when the app configuration requires it; otherwise the
            // field stays at its default.
            if (GlobalConfig.getConfiguration(appName).needUmid) {
                result.umidToken = TokenProvider.getToken(mContext);
            }
        } catch (Throwable t) {
            Logger.logException(StringDecoder.decode(25924), t);
        }

        Logger.logInfo(StringDecoder.decode(25925), StringDecoder.decode(25926) + result.apdidToken);
        Logger.logInfo(StringDecoder.decode(25927), StringDecoder.decode(25928) + result.apdid);
        Logger.logInfo(StringDecoder.decode(25929), StringDecoder.decode(25930) + result.clientKey);
        Logger.logInfo(StringDecoder.decode(25931), StringDecoder.decode(25932) + result.umidToken);

        String status = StringDecoder.decode(25933);
        String value = StringDecoder.decode(25934);
        MdapReporter.logFields(status, value, String.valueOf(System.currentTimeMillis() - start));
        MdapUploader.reportApdid(mContext.getPackageName(), result.apdidToken, result.umidToken);

        return result;
    }

    /**
     * Resolves a blank app name to a decoded default and throws BACKGROUND_RUNNING when the
     * foreground/background service reports a background state. It marks the app as inited, packs
     * the params into a new map and queues init plus a token read on the executor. It returns once
     * the task is queued, without waiting for it to run.
     */
    private synchronized void baseInitToken(final String appName,
                                            final Map<String, String> params,
                                            final boolean force,
                                            final InitResultListener listener,
                                            final boolean isInitIfNeed) throws APSecException {
        Logger.logInfo(StringDecoder.decode(25838), StringDecoder.decode(25839));

        String currentAppName = StringUtils.isBlank(appName)
                ? StringDecoder.decode(25840)
                : appName;

        GlobalConfig.showConfiguration(currentAppName);

        FgBgService fg = (FgBgService) ServiceManager.getService(currentAppName,
                ServiceManager.TYPE_SERVICE_FGBG);
        if (fg != null && fg.isBackgroundRunning()) {
            throw new APSecException(APSecExceptionEnums.BACKGROUND_RUNNING);
        }

        final long start = System.currentTimeMillis();
        setInited(currentAppName, true);

        String version = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25841));
        String token = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25842));
        String channel = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25843));

        String bizCode = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25844));
        String bizType = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25845));
        String scencode = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25846));
        String source = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25847));
        String extBiz = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25848));
        String tenantStr = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25849));
        String group = QueryStrings.getValueOrDefault(params, StringDecoder.decode(25850));
        QueryStrings.getValueOrDefault(params, StringDecoder.decode(25851));

        // When the params carry no token, one is read through ReflectiveTokenReader before the map
        // is built.
        if (StringUtils.isBlank(token)) {
            token = ReflectiveTokenReader.readToken(mContext);
        }

        final Map<String, String> map = new HashMap<String, String>(8);
        map.put(StringDecoder.decode(25852), token);
        map.put(StringDecoder.decode(25853), version);
        map.put(StringDecoder.decode(25854), channel);
        map.put(StringDecoder.decode(25855), group);
        map.put(StringDecoder.decode(25856), StringDecoder.decode(25857));

        // The app name and tenant entries are added only together, and only when the tenant value
        // is non-blank.
        if (StringUtils.isNotBlank(tenantStr) && StringUtils.isNotBlank(currentAppName)) {
            map.put(StringDecoder.decode(25858), currentAppName);
            map.put(StringDecoder.decode(25859), tenantStr);
        }

        map.put(StringDecoder.decode(25860), bizCode);
        map.put(StringDecoder.decode(25861), bizType);
        map.put(StringDecoder.decode(25862), scencode);
        map.put(StringDecoder.decode(25863), source);
        map.put(StringDecoder.decode(25864), extBiz);

        // Captures the resolved name in a final local so the runnable uses the defaulted value,
        // not the raw argument.
        final String name = currentAppName;
        TaskExecutor.get().executor.execute(new Runnable() {
            @Override
            public final void run() {
                // init runs before the token read, so getTokenResult sees whatever init stored;
                // isInitIfNeed is passed through unchanged.
                int ret = ApdidManager.getInstance().init(name, map, force);
                TokenResult tokenResult = ApdidManager.this.getTokenResult(name, isInitIfNeed);

                Logger.logInfo(StringDecoder.decode(30479),
                        StringDecoder.decode(30478) + tokenResult.apdidToken);

                // The listener is called on the executor thread and always receives true with
                // init's code as a string. A blank token is replaced by the locally generated
                // degrade token only on this listener path.
                if (listener != null) {
                    if (StringUtils.isBlank(tokenResult.apdidToken)) {
                        tokenResult.apdidToken = genDegradeToken(ApdidManager.this.mContext, name);
                    }
                    listener.onResult(true, tokenResult, String.valueOf(ret));
                }

                Logger.logInfo(StringDecoder.decode(30479),
                        StringDecoder.decode(30480) + ret);

                String status = StringDecoder.decode(30481);
                String value = StringDecoder.decode(30482);
                // start was captured before scheduling, so this elapsed time covers the queue wait
                // plus init and the token read.
                MdapReporter.logFields(status, value, String.valueOf(System.currentTimeMillis() - start));
            }
        });

        Logger.logInfo(StringDecoder.decode(25865),
                StringDecoder.decode(25866));

        String status = StringDecoder.decode(25867);
        String value = StringDecoder.decode(25868);
        // This elapsed time covers only the setup on the calling thread, not the background work.
        MdapReporter.logFields(status, value, String.valueOf(System.currentTimeMillis() - start));
    }

    /**
     * Uses the cached app name; it returns an empty TokenResult when that is null, and the last
     * assigned result (possibly still empty) if the lookup throws.
     */
    public synchronized TokenResult getTokenResult() {
        TokenResult result = new TokenResult();
        if (cacheAppName == null) {
            Logger.logError(StringDecoder.decode(25915),
                    StringDecoder.decode(25916));
            return result;
        }

        try {
            result = getTokenResult(cacheAppName);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logExceptionWithMessage(StringDecoder.decode(25917),
                    StringDecoder.decode(25918), e);
        }

        return result;
    }
}
