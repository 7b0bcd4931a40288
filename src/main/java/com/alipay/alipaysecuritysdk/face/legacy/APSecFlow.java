/*
 * Header helpers for a request flow. getHeaders returns a new empty map on every call, and
 * parseResponse hands back the response headers it is given. The static block prepares
 * StringDecoder for this class once, when the class is loaded.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import android.content.Context;

import hienvt.StringDecoder;

import java.util.HashMap;

public class APSecFlow {
    public static final String KEY_API = null;
    public static final String KEY_APP_KEY = null;
    public static final String KEY_APP_NAME = null;
    public static final String KEY_BS_API = null;
    public static final String KEY_BS_DID = null;
    public static final String KEY_BS_TOKEN = null;
    public static final String KEY_BS_APP_KEY = null;
    public static final String KEY_BS_SIGN = null;
    public static final String KEY_BS_CA = null;
    public static final String KEY_BS_COLOR = null;
    public static final String KEY_BS_TS = null;
    public static final String KEY_FC_SOURCE = null;
    public static final String KEY_FC_USERID = null;
    public static final String KEY_SIGN_DATA = null;
    private static final String HEADER_KEY_TS = null;
    private static final String HEADER_KEY_REQ_DATA = null;
    public static final String HEADER_KEY_OPERATION_TYPE = null;
    public static final String HEADER_KEY_RESULT_STATUS = null;
    public static String DJY_DCL;

    static {
        StringDecoder.init(APSecFlow.class, 216);
    }

    /**
     * Neither argument is read. Each caller gets its own fresh, mutable map to fill.
     */
    public static HashMap<String, String> getHeaders(Context context, HashMap<String, String> requestParams) {
        return new HashMap<>();
    }

    /**
     * Returns the very same map instance, so later changes by the caller also change
     * responseHeaders; a null input comes back as null.
     */
    public static HashMap<String, String> parseResponse(Context context, HashMap<String, String> requestParams, HashMap<String, String> responseHeaders) {
        return responseHeaders;
    }
}
