/*
 * Fallback DeviceInfoProvider that gives fixed or empty answers. It returns a constant local token
 * and a fresh empty TokenResult, and ignores collector-code updates. It builds a small map of
 * device facts from android.os.Build, adding the app's identity when a context is available.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.os.Build;

import com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class DefaultDeviceInfoProvider implements DeviceInfoProvider {

    @Override
    public String getLocalToken(String appName) {
        return StringDecoder.decode(16650);
    }

    @Override
    public void updateCollecterCode(android.content.Context context, String authCode) {
    }

    @Override
    public TokenResult getTokenResultFromCache(String appName) {
        // A new empty instance on every call; nothing is cached.
        return new TokenResult();
    }

    @Override
    public Map<String, String> getSimpleDeviceInfo(Context context) {
        Map<String, String> data = new HashMap<String, String>();
        data.put(StringDecoder.decode(16651), StringDecoder.decode(16652));
        data.put(StringDecoder.decode(16653), Build.MODEL);
        data.put(StringDecoder.decode(16654), Build.VERSION.RELEASE);
        data.put(StringDecoder.decode(16655), StringDecoder.decode(16656));
        data.put(StringDecoder.decode(16657), StringDecoder.decode(16658));
        // Without a context, the app-identifier and package-name keys are left out of the map
        // rather than set to empty.
        if (null != context) {
            data.put(StringDecoder.decode(16659), DeviceUtils.getAppIdentifier(context));

            data.put(StringDecoder.decode(16660),
                    context.getPackageName());
        }

        // Build.VERSION.SDK is the platform API level in string form.
        data.put(StringDecoder.decode(16661), Build.VERSION.SDK);
        return data;
    }
}
