/*
 * Declares OTP generation from an algorithm id, data, time, step and length, taking the secret
 * either as a String key or as raw bytes. The interface registers with StringDecoder through the
 * initializer of registered.
 */
package com.alipay.blueshield.legacy;

import hienvt.StringDecoder;

public interface ISafeOtpModule extends ITrustedModule {
    public static final int SAFE_OTP_ALGO_HMAC_SHA256 = 0;
    public static final int SAFE_OTP_ALGO_HMAC_SM3 = 0;
    public static final boolean registered = checkRegistration();

    String getOtpCommon(int algo, String secretKey, String data, long time, int step, int length);

    String getOtpCommonWithSecret(int algo, byte[] secret, String data, long time, int step, int length);

    public static boolean checkRegistration() {
        StringDecoder.register(ISafeOtpModule.class, 444);
        return true;
    }
}
