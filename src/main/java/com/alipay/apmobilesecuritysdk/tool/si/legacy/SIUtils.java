/*
 * Sends monitoring events for SI initialization and verification through
 * MdapUploader.reportWithMap under EventType.UC_SI_MONITOR. Each method builds a fresh map whose
 * first entry is a fixed marker pair, adds its own arguments as strings, and passes a fixed tag.
 * Any Throwable is swallowed, so a reporting failure never reaches the caller.
 */
package com.alipay.apmobilesecuritysdk.tool.si.legacy;

import com.alipay.alipaysecuritysdk.modules.core.EventType;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class SIUtils {
    private static final String TAG = null;

    static {
        StringDecoder.init(SIUtils.class, 632);
    }

    /**
     * The code and both long values are turned into decimal strings; for example, 1500 becomes
     * "1500".
     */
    public static void onSIInit(int code, long firstValue, long secondValue) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(6644), StringDecoder.decode(6645));
            params.put(StringDecoder.decode(6646), String.valueOf(code));
            params.put(StringDecoder.decode(6647), String.valueOf(firstValue));
            params.put(StringDecoder.decode(6648), String.valueOf(secondValue));
            MdapUploader.reportWithMap(EventType.UC_SI_MONITOR, params, StringDecoder.decode(6649));
        } catch (Throwable unused) {
        }
    }

    public static void onSIVerifyPathResult(String result) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(6650), StringDecoder.decode(6651));
            // result is stored as given. HashMap accepts null, so a null result reaches the
            // uploader as a null value.
            params.put(StringDecoder.decode(6652), result);
            MdapUploader.reportWithMap(EventType.UC_SI_MONITOR, params, StringDecoder.decode(6653));
        } catch (Throwable unused) {
        }
    }

    public static void onSIVerifyResult(String value, String detail, String extra) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(6654), StringDecoder.decode(6655));
            // All three strings are stored unchanged, nulls included, unlike the numbers in
            // onSIInit, which are always converted to text.
            params.put(StringDecoder.decode(6656), value);
            params.put(StringDecoder.decode(6657), detail);
            params.put(StringDecoder.decode(6658), extra);
            MdapUploader.reportWithMap(EventType.UC_SI_MONITOR, params, StringDecoder.decode(6659));
        } catch (Throwable unused) {
        }
    }
}
