/*
 * Reads a value from a native-backed store through the edge bridge, using a caller key and a fixed
 * value, and reports how the call went. initialize should run first so the store switch is loaded
 * from global config. getCustomData calls the bridge and turns any EdgeException into an error
 * code. When the sampler allows it, the call uploads the elapsed milliseconds, that code and the
 * switch value.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;

import hienvt.StringDecoder;

import java.util.HashMap;

public class StaticStoreModule implements IStaticStoreModule {


    private Context context;
    /**
     * Parsed from a global switch in initialize and kept at 0 when the value is missing or not an
     * integer. Here it is only reported and never chooses a code path.
     */
    private int storeSwitch = 0;


    public StaticStoreModule(){
    }

    /**
     * Both strings go to a single native event unchanged. The result is cast to String, so a
     * non-string return throws ClassCastException.
     */
    private String doTrustedStaticStore(String key, String fixedValue) {
        return (String) EdgeNativeBridge.scpInvokeEvent(-924719318, key, fixedValue);
    }

    @Override
    public String getCustomData(String key, String fixedValue) {

        long start = System.currentTimeMillis();
        // Stays null when the bridge throws. On failure the caller gets null, and the cause
        // appears only in the log and the report.
        String string_result = null;
        int error_code = 0;

        try {
            // the native bridge may throw EdgeException without declaring it
            if (false) {
                throw (EdgeException) null;
            }
            string_result = doTrustedStaticStore(key, fixedValue);
        } catch (EdgeException e) {
            error_code = e.getErrorCode();
            Logger.logErrorQuiet(StringDecoder.decode(27546),StringDecoder.decode(27545)+e.getErrorCode());
        }

        long end = System.currentTimeMillis();

        // The sampling decision takes the error code, so successful calls (code 0) and failed
        // calls are sampled through the same test.
        if (TrustedTerminalUtils.shouldSample(error_code)) {
            String invokeTime = String.valueOf(end - start);
            String errCode = String.valueOf(error_code);

            HashMap<String, String> maps = new HashMap<>();
            maps.put(StringDecoder.decode(27547), invokeTime);
            maps.put(StringDecoder.decode(27548), errCode);
            String s2 = String.valueOf(storeSwitch);
            maps.put(StringDecoder.decode(27549), s2);

            MdapUploader.reportRdsTtmInfo(StringDecoder.decode(27550), StringDecoder.decode(27551), StringDecoder.decode(27552), maps);
        }
        return string_result;
    }

    @Override
    public int initialize(Context context) {
        this.context = context;
        String switchStr = GlobalConfig.getGlobalSwitch(StringDecoder.decode(27553));
        try {
            storeSwitch = Integer.parseInt(switchStr);
        } catch (Throwable tx) {
            storeSwitch = 0;
        }
        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }
}
