/*
 * Builds the device-feature fields. These are build and hardware properties read from DeviceInfo2,
 * root and emulator checks each mapped to one of two decoded values, the kernel version, a native
 * property, and two values copied from the caller's map. Each call returns a new map.
 * ParamSigner.fillCache merges it after ExtraParamsBuilder's map, so on a shared key these values
 * win over that map's, but lose to DeviceInfoCollector's and BaseParamsBuilder's.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.apdid.legacy.bridge.ApdidJNIBridge;

import java.util.HashMap;
import java.util.Map;

import hienvt.StringDecoder;

public final class FeatureParamsBuilder {
    public static synchronized Map<String, String> buildFeatureParams(Context context, Map<String, String> paramsMap) {
        HashMap<String, String> baseParams = new HashMap<String, String>(18);
        baseParams.put(StringDecoder.decode(13115), DeviceInfo2.getSerial());
        // Booleans become one of two decoded strings, so every value in the map stays a string.
        baseParams.put(StringDecoder.decode(13116), DeviceInfo2.isRooted() ? StringDecoder.decode(13117) : StringDecoder.decode(13118));
        baseParams.put(StringDecoder.decode(13119), DeviceInfo2.isEmulator() ? StringDecoder.decode(13120) : StringDecoder.decode(13121));
        baseParams.put(StringDecoder.decode(13122), DeviceInfo2.getBoard());
        baseParams.put(StringDecoder.decode(13123), DeviceInfo2.getBrand());
        baseParams.put(StringDecoder.decode(13124), DeviceInfo2.getDevice());
        baseParams.put(StringDecoder.decode(13125), DeviceInfo2.getDisplay());
        baseParams.put(StringDecoder.decode(13126), DeviceInfo2.getIncrementalVersion());
        baseParams.put(StringDecoder.decode(13127), DeviceInfo2.getManufacturer());
        baseParams.put(StringDecoder.decode(13128), DeviceInfo2.getModel());
        baseParams.put(StringDecoder.decode(13129), DeviceInfo2.getProduct());
        baseParams.put(StringDecoder.decode(13130), DeviceInfo2.getReleaseVersion());
        baseParams.put(StringDecoder.decode(13131), DeviceInfo2.getSdkVersion());
        baseParams.put(StringDecoder.decode(13132), DeviceInfo2.getTags());
        baseParams.put(StringDecoder.decode(13133), DeviceInfo2.getOsProperty());
        String firstInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(13135));
        // The caller's value is read under one decoded key and stored under a key taken from a
        // separate decoded entry; the same holds for the second input below.
        baseParams.put(StringDecoder.decode(13134), firstInput);
        // This native read passes null as the fallback argument.
        baseParams.put(StringDecoder.decode(13136), ApdidJNIBridge.getNativeProp(context, StringDecoder.decode(13137), null));
        baseParams.put(StringDecoder.decode(13138), DeviceInfo2.getKernelVersion());
        String secondInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(13140));
        baseParams.put(StringDecoder.decode(13139), secondInput);
        return baseParams;
    }
}
