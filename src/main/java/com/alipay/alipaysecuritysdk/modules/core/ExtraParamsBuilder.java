/*
 * Assembles the extra request fields for one token. It holds eight caller-supplied values looked
 * up under decoded keys, a device id from AppSettings, app info from AppInfoProvider, the utdId
 * itself, a degrade token and one fixed decoded value. Each call builds a new map, which
 * ParamSigner.fillCache merges first, so any of the later builders can overwrite its entries on a
 * shared key.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;

import com.alipay.alipaysecuritysdk.apdid.legacy.manager.ApdidManager;

import java.util.HashMap;
import java.util.Map;

import hienvt.StringDecoder;

public final class ExtraParamsBuilder {
    /**
     * utdId is the apdidToken that ParamSigner passes in. It is stored directly and also fed to
     * ApdidManager.genDegradeToken together with the context.
     */
    public static synchronized Map<String, String> buildExtraParams(Context context, String utdId, Map<String, String> paramsMap) {
        // The capacity hint of 10 is a starting size, not a limit; the thirteen puts below make
        // the map grow.
        Map<String, String> extraParams = new HashMap<String, String>(10);
        String firstInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12651));
        String secondInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12652));
        String thirdInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12653));
        String fourthInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12654));
        String fifthInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12655));
        String sixthInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12656));
        String seventhInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12657));
        String eighthInput = QueryStrings.getValueOrDefault(paramsMap, StringDecoder.decode(12658));
        String deviceId = AppSettings.getDeviceId(context);
        // Put order has no effect on the result: the map is a HashMap, and ParamSigner copies it
        // into a TreeMap that orders keys by name.
        extraParams.put(StringDecoder.decode(12659), firstInput);
        extraParams.put(StringDecoder.decode(12660), secondInput);
        extraParams.put(StringDecoder.decode(12661), StringDecoder.decode(12662));
        extraParams.put(StringDecoder.decode(12663), deviceId);
        extraParams.put(StringDecoder.decode(12664), thirdInput);
        extraParams.put(StringDecoder.decode(12665), fifthInput);
        extraParams.put(StringDecoder.decode(12666), AppInfoProvider.getAppInfo(context));
        extraParams.put(StringDecoder.decode(12667), utdId);
        extraParams.put(StringDecoder.decode(12668), fourthInput);
        extraParams.put(StringDecoder.decode(12669), sixthInput);
        extraParams.put(StringDecoder.decode(12670), ApdidManager.genDegradeToken(context, utdId));
        extraParams.put(StringDecoder.decode(12671), eighthInput);
        extraParams.put(StringDecoder.decode(12672), seventhInput);
        return extraParams;
    }
}
