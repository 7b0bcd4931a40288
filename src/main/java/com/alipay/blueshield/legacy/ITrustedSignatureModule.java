/*
 * Declares a single signing entry point that takes a map of named parameters and returns a map of
 * string results. The constants fall into groups by prefix: parameter keys, return keys, signing
 * types given in both int and String forms, and environments. Initializing registered calls
 * checkRegistration, which registers the interface with StringDecoder.
 */
package com.alipay.blueshield.legacy;

import hienvt.StringDecoder;

import java.util.HashMap;

public interface ITrustedSignatureModule extends ITrustedModule {
    public static final int SIGN_ENV_DEV = 0;
    public static final int SIGN_ENV_ONLINE = 0;
    public static final int SIGN_ENV_PRE = 0;
    public static final String SIGN_PARAM_KEY_SIGN_API = null;
    public static final String SIGN_PARAM_KEY_SIGN_APPKEY = null;
    public static final String SIGN_PARAM_KEY_SIGN_AUTHCODE = null;
    public static final String SIGN_PARAM_KEY_SIGN_DATA = null;
    public static final String SIGN_PARAM_KEY_SIGN_ENV = null;
    public static final String SIGN_PARAM_KEY_SIGN_SWITCH = null;
    public static final String SIGN_PARAM_KEY_SIGN_TYPE = null;
    public static final String SIGN_RET_KEY_DJY_CA = null;
    public static final String SIGN_RET_KEY_DJY_CA_ERROR = null;
    public static final String SIGN_RET_KEY_DJY_COLOR = null;
    public static final String SIGN_RET_KEY_DJY_ERROR = null;
    public static final String SIGN_RET_KEY_DJY_SIGN = null;
    public static final String SIGN_RET_KEY_SG_SWITCH = null;
    public static final int SIGN_TYPE_SECURITY_GUARD_HMAC_SHA1 = 0;
    public static final String SIGN_TYPE_SECURITY_GUARD_HMAC_SHA1_STRING = null;
    public static final int SIGN_TYPE_SECURITY_GUARD_MD5 = 0;
    public static final String SIGN_TYPE_SECURITY_GUARD_MD5_STRING = null;
    public static final int SIGN_TYPE_TRUSTED_SIGN_NORMAL = 0;
    public static final String SIGN_TYPE_TRUSTED_SIGN_NORMAL_STRING = null;
    public static final boolean registered = checkRegistration();

    /**
     * Parameter values are typed as Object, so one map may mix value types, while every returned
     * value is a String.
     */
    HashMap<String, String> getSign(HashMap<String, Object> params);

    public static boolean checkRegistration() {
        // Index 14 is the registration key for this interface; the method always returns true.
        StringDecoder.register(ITrustedSignatureModule.class, 14);
        return true;
    }
}
