/*
 * Declares signing and verification selected by an int algorithm id. sign returns bytes,
 * signString returns a String, and verify returns a boolean. Each comes in a String-key form and a
 * deprecated byte-array-key form. Initializing registered calls checkRegistration.
 */
package com.alipay.blueshield.legacy;

import hienvt.StringDecoder;

public interface ISafeSignatureModule extends ITrustedModule {
    public static final int SAFE_SIGNATURE_ALGO_HMAC_MD5 = 0;
    public static final int SAFE_SIGNATURE_ALGO_HMAC_SHA1 = 0;
    public static final int SAFE_SIGNATURE_ALGO_HMAC_SHA256 = 0;
    public static final int SAFE_SIGNATURE_ALGO_HMAC_SM3 = 0;
    public static final int SAFE_SIGNATURE_ALGO_MD5_ONLY = 0;
    public static final int SAFE_SIGNATURE_ALGO_SG_MD5 = 0;
    public static final int SAFE_SIGNATURE_ALGO_SG_SHA1 = 0;
    public static final int SAFE_SIGNATURE_ALGO_SG_SHA256 = 0;
    public static final int SAFE_SIGNATURE_ALGO_SG_SM3 = 0;
    public static final int SAFE_SIGNATURE_ALGO_SHA1_ONLY = 0;
    public static final int SAFE_SIGNATURE_ALGO_SHA256_ONLY = 0;
    public static final int SAFE_SIGNATURE_ALGO_SM3_ONLY = 0;
    public static final int SAFE_SIGNATURE_ALGO_SM3_WITH_SM2 = 0;
    public static final boolean registered = checkRegistration();

    byte[] sign(int algo, String key, byte[] data);

    @Deprecated
    byte[] sign(int algo, byte[] key, byte[] data);

    String signString(int algo, String key, String data);

    @Deprecated
    String signString(int algo, byte[] key, String data);

    /**
     * Takes the signature bytes together with the data and key, under the same algorithm id used
     * to sign.
     */
    boolean verify(int algo, String key, byte[] data, byte[] signature);

    @Deprecated
    boolean verify(int algo, byte[] key, byte[] data, byte[] signature);

    /**
     * Registers under index 70 and always returns true.
     */
    public static boolean checkRegistration() {
        StringDecoder.register(ISafeSignatureModule.class, 70);
        return true;
    }
}
