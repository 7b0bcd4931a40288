/*
 * Gathers a large snapshot into one map of strings: device identifiers, hardware, storage, network
 * and environment-check states, plus several native properties. Identifiers that come back blank
 * are filled from the identity SessionLoader last stored. The merged identity is then written back
 * as JSON through TokenCacheStore, so later calls carry forward the latest known values. One
 * native value is served from MemoryCache2 when present; otherwise it is fetched on TaskExecutor
 * while the caller waits up to two seconds. ParamSigner.fillCache merges the returned map with the
 * other builders' output.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.apdid.legacy.bridge.ApdidJNIBridge;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import hienvt.StringDecoder;

public final class DeviceInfoCollector {
    private static final Object lock = new Object();

    public static Map<String, String> collectDeviceInfo(Context context) {
        // A ConcurrentHashMap, because the background task below may write into it while the
        // caller is waiting or after it has returned. It rejects null values, so a put with a null
        // value throws NullPointerException.
        final ConcurrentHashMap<String, String> collectionMap = new ConcurrentHashMap<String, String>();
        // preInfo is null when nothing has been stored yet; the merge step below is then skipped
        // and the live values are used as they are.
        CachedIdentity preInfo = SessionLoader.load(context);
        String deviceSmid = DeviceInfo.getDeviceId();
        String serialNumber = DeviceInfo.getSerialNumber();
        String wifiAddress = DeviceInfo.getPermissionCheckedValue(context);
        String simNumber = DeviceInfo.getFixedValue();
        String androidId = DeviceInfo.getSecureSettingValue(context);
        // The native property keys are kept in locals because the same strings are used again as
        // map keys near the end.
        String plainPropKey = StringDecoder.decode(12673);
        String plainProp = ApdidJNIBridge.getNativeProp(context, plainPropKey, null);
        String defaultedPropKey = StringDecoder.decode(12675);
        // The third argument is a fallback handed to the bridge: a decoded constant here, and a
        // GlobalConfig switch value on the next read.
        String defaultedProp = ApdidJNIBridge.getNativeProp(context, defaultedPropKey, StringDecoder.decode(12674));
        String switchPropKey = StringDecoder.decode(12677);
        String switchProp = ApdidJNIBridge.getNativeProp(context, switchPropKey, GlobalConfig.getGlobalSwitch(StringDecoder.decode(12676)));
        String fixedKey = StringDecoder.decode(12724);
        String fixedValue = StringDecoder.decode(12725);
        String developmentKey = StringDecoder.decode(12726);
        String buildPropertyKey = StringDecoder.decode(12727);
        // Fill missing values from the previously stored identity
        if (preInfo != null) {
            // Only blank live values are replaced. If getSerialNumber returns an empty string and
            // the stored identity holds a serial, the stored serial is used; a non-blank live
            // value always wins.
            deviceSmid = StringUtils.isBlank(deviceSmid) ? StringUtils.nullToDefault(preInfo.deviceId) : deviceSmid;
            serialNumber = StringUtils.isBlank(serialNumber) ? StringUtils.nullToDefault(preInfo.serialNumber) : serialNumber;
            wifiAddress = StringUtils.isBlank(wifiAddress) ? StringUtils.nullToDefault(preInfo.wifiAddress) : wifiAddress;
            simNumber = StringUtils.isBlank(simNumber) ? StringUtils.nullToDefault(preInfo.fixedValue) : simNumber;
            androidId = StringUtils.isBlank(androidId) ? StringUtils.nullToDefault(preInfo.androidId) : androidId;
        }
        // currentInfo is what gets saved, so a value found once keeps being carried forward on
        // later calls even while its live getter returns blank.
        final CachedIdentity currentInfo = new CachedIdentity(deviceSmid, serialNumber, wifiAddress, simNumber, androidId);
        // Saving is skipped when context is null. A JSON or storage failure is only logged, and
        // collection continues either way.
        if (context != null) {
            try {
                JSONObject savedJson = new JSONObject();
                savedJson.put(StringDecoder.decode(12678), StringUtils.nullToDefault(currentInfo.deviceId));
                savedJson.put(StringDecoder.decode(12679), StringUtils.nullToDefault(currentInfo.serialNumber));
                savedJson.put(StringDecoder.decode(12680), StringUtils.nullToDefault(currentInfo.wifiAddress));
                savedJson.put(StringDecoder.decode(12681), StringUtils.nullToDefault(currentInfo.fixedValue));
                savedJson.put(StringDecoder.decode(12682), StringUtils.nullToDefault(currentInfo.androidId));
                String saveResult = savedJson.toString();
                TokenCacheStore.putCache(context, StringDecoder.decode(12683), StringDecoder.decode(12684), saveResult);
            }
            catch (Exception e) {
                Logger.logException(StringDecoder.decode(12685), e);
            }
        }
        // The identifiers put into the map are the merged values, not the raw getter results.
        collectionMap.put(StringDecoder.decode(12686), deviceSmid);
        collectionMap.put(StringDecoder.decode(12687), serialNumber);
        collectionMap.put(StringDecoder.decode(12688), DeviceInfo.getSensorsHash(context));
        collectionMap.put(StringDecoder.decode(12689), DeviceInfo.getScreenResolution(context));
        collectionMap.put(StringDecoder.decode(12690), DeviceInfo.getScreenWidth(context));
        collectionMap.put(StringDecoder.decode(12691), DeviceInfo.getScreenHeight(context));
        collectionMap.put(StringDecoder.decode(12692), wifiAddress);
        collectionMap.put(StringDecoder.decode(12693), DeviceInfo.getPlatformName());
        collectionMap.put(StringDecoder.decode(12694), androidId);
        collectionMap.put(StringDecoder.decode(12695), DeviceInfo.getFileValue());
        collectionMap.put(StringDecoder.decode(12696), DeviceInfo.countMatchingFiles());
        collectionMap.put(StringDecoder.decode(12697), DeviceInfo.getFileFieldValue());
        collectionMap.put(StringDecoder.decode(12698), DeviceInfo.getMemoryTotal());
        collectionMap.put(StringDecoder.decode(12699), DeviceInfo.getMemoryTotal());
        collectionMap.put(StringDecoder.decode(12700), DeviceInfo.getExternalTotalBytes());
        collectionMap.put(StringDecoder.decode(12701), simNumber);
        String networkInfo = StringUtils.nullToDefault(DeviceInfo.getNetworkTypeCode(context));
        collectionMap.put(StringDecoder.decode(12702), networkInfo);
        collectionMap.put(StringDecoder.decode(12703), DeviceInfo.getReflectedValue());
        collectionMap.put(StringDecoder.decode(12704), DeviceInfo.getSubscriberId());
        // Sensor details are gzip-compressed and Base64-encoded by GzipUtil, so they go into the
        // map as a single string.
        String sensorsInfo = GzipUtil.gzipBase64(DeviceInfo.getSensorsInfo(context));
        collectionMap.put(StringDecoder.decode(12705), sensorsInfo);
        collectionMap.put(StringDecoder.decode(12706), DeviceInfo.getOperatorName(context));
        collectionMap.put(StringDecoder.decode(12707), DeviceInfo.getFileExistenceState());
        collectionMap.put(StringDecoder.decode(12708), DeviceInfo.getFileContentState());
        collectionMap.put(StringDecoder.decode(12709), DeviceInfo.getReflectedValueState());
        collectionMap.put(StringDecoder.decode(12710), DeviceInfo.getClassPresenceState());
        collectionMap.put(StringDecoder.decode(12711), DeviceInfo.getBuildFieldState());
        // The boot time is turned into text because the map holds only strings.
        String bootTimeString = String.valueOf(DeviceInfo.getBootTime());
        collectionMap.put(StringDecoder.decode(12712), bootTimeString);
        collectionMap.put(StringDecoder.decode(12713), DeviceInfo.getUptime());
        collectionMap.put(StringDecoder.decode(12714), DeviceInfo.getLockScreenState(context));
        collectionMap.put(StringDecoder.decode(12715), DeviceInfo.getStickyIntentState(context));
        collectionMap.put(StringDecoder.decode(12716), DeviceInfo.getNetworkState(context));
        collectionMap.put(StringDecoder.decode(12717), DeviceInfo.getTimeZone());
        collectionMap.put(StringDecoder.decode(12718), DeviceInfo.getLocale());
        collectionMap.put(StringDecoder.decode(12719), DeviceInfo.getSystemSettingState(context));
        collectionMap.put(StringDecoder.decode(12720), DeviceInfo.getVolumeInfo(context));
        collectionMap.put(StringDecoder.decode(12721), DeviceInfo.getDataAvailableBytes());
        collectionMap.put(StringDecoder.decode(12722), DeviceInfo.getExternalAvailableBytes());
        collectionMap.put(StringDecoder.decode(12723), DeviceInfo.getFileFieldRawValue());
        // The native property values go in under the same decoded keys that were used to read
        // them.
        collectionMap.put(switchPropKey, switchProp);
        collectionMap.put(defaultedPropKey, defaultedProp);
        collectionMap.put(fixedKey, fixedValue);
        collectionMap.put(plainPropKey, StringUtils.nullToDefault(plainProp));
        // String.valueOf turns the boolean flag into "true" or "false".
        String init = String.valueOf(DeviceInfo.isSecureSettingEnabled(context));
        collectionMap.put(developmentKey, init);
        collectionMap.put(buildPropertyKey, DeviceInfo.getBuildProperty());
        String cachedValue = MemoryCache2.get(StringDecoder.decode(21317));
        // When MemoryCache2 already holds a non-empty value, that value is used directly, and no
        // native call or wait happens.
        if (!TextUtils.isEmpty(cachedValue)) {
            collectionMap.put(StringDecoder.decode(12729), cachedValue);
        } else {
            // Fetch the native value in the background and wait at most two seconds for it
            final CountDownLatch latch = new CountDownLatch(1);
            TaskExecutor.getInstance().submit(new Runnable(){

                @Override
                public final void run() {
                    String asyncPropKey = StringDecoder.decode(21316);
                    try {
                        String originValue = ApdidJNIBridge.getNativeProp(context, asyncPropKey, null);
                        // If the native call returns null, this put throws. The catch swallows it,
                        // so the value is neither added to the map nor cached.
                        collectionMap.put(asyncPropKey, originValue);
                        // Caching the value gives later calls the fast path above.
                        MemoryCache2.put(StringDecoder.decode(21317), originValue);
                    }
                    catch (Throwable e) {
                        // ignored, the value stays absent
                    }
                    finally {
                        // Counting down in finally releases the waiting caller even when the
                        // native call throws.
                        latch.countDown();
                    }
                }
            });
            try {
                // After 2000 ms without a count-down, await returns and the map is returned
                // without the value. The task keeps running, and if it finishes later it still
                // writes into the map already handed out.
                latch.await(2000L, TimeUnit.MILLISECONDS);
            }
            catch (Throwable e) {
                // ignored, continue without the value
            }
        }
        return collectionMap;
    }
}
