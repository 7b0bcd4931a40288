/*
 * Declares symmetric encryption and decryption selected by an int mode and a key, with an extra
 * string argument. Each direction comes as a raw byte form, a Base64 byte form and a Base64 String
 * form.
 */
package com.alipay.blueshield.legacy;

import hienvt.StringDecoder;

public interface IStaticCryptoModule extends ITrustedModule {
    public static final int CRYPTO_MODE_BS_AES_128 = 0;
    public static final int CRYPTO_MODE_BS_SM4_GCM = 0;
    public static final int CRYPTO_MODE_DJY_FEATURE = 0;
    public static final int CRYPTO_MODE_SG_AES_128 = 0;
    public static final boolean registered = checkRegistration();

    byte[] decrypt(int mode, String key, byte[] data, String extra);

    byte[] decryptBase64(int mode, String key, byte[] data, String extra);

    String decryptStringBase64(int mode, String key, String data, String extra);

    byte[] encrypt(int mode, String key, byte[] data, String extra);

    byte[] encryptBase64(int mode, String key, byte[] data, String extra);

    String encryptStringBase64(int mode, String key, String data, String extra);

    /**
     * Registers under index 293 when registered is initialized, and always returns true.
     */
    public static boolean checkRegistration() {
        StringDecoder.register(IStaticCryptoModule.class, 293);
        return true;
    }
}
