/*
 * Builds a small map of common request fields: three values copied from the caller's map, the
 * app's package name, a device hash from DeviceUtils, two fixed decoded values and a native
 * property read through ApdidJNIBridge. ParamSigner.fillCache applies this map last, so its values
 * win on any key shared with the other builders.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.apdid.legacy.bridge.ApdidJNIBridge;

import java.util.HashMap;
import java.util.Map;

import hienvt.StringDecoder;

public final class BaseParamsBuilder {
    /**
     * Static synchronized, so concurrent calls run one at a time on this class. Each call returns
     * a new HashMap that belongs to the caller.
     */
    public static synchronized Map<String, String> buildBaseParams(Context context, Map<String, String> paramsMap) {
        String firstInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12896));
        String secondInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12897));
        String thirdInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12898));
        // The capacity hint of 5 is only a starting size; the eight puts below simply make the map
        // grow.
        HashMap<String, String> baseParams = new HashMap<String, String>(5);
        baseParams.put(StringDecoder.decode(12899), context.getPackageName());
        baseParams.put(StringDecoder.decode(12900), DeviceUtils.getDeviceHash(context));
        baseParams.put(StringDecoder.decode(12901), StringDecoder.decode(12902));
        baseParams.put(StringDecoder.decode(12903), StringDecoder.decode(12904));
        baseParams.put(StringDecoder.decode(12905), firstInput);
        // This read passes null as the third argument, while other reads of native properties pass
        // a fallback value there.
        baseParams.put(StringDecoder.decode(12906), ApdidJNIBridge.getNativeProp(context, StringDecoder.decode(12907), null));
        baseParams.put(StringDecoder.decode(12908), thirdInput);
        baseParams.put(StringDecoder.decode(12909), secondInput);
        return baseParams;
    }
}
