/*
 * Defines the contract that EvelopeCryptoModule implements. Each encrypt or decrypt takes an
 * EvelopeCryptoParams, data and an optional type string, and answers with an EvelopeCryptoResult.
 */
package com.alipay.blueshield.legacy;

import hienvt.StringDecoder;

public interface IEvelopeCryptoModule extends ITrustedModule {
    public static final int MASTER_ALGORITHM_SM2_PUBLIC_KEY = 0;
    public static final int MASTER_ALGORITHM_SM4_ECB_NONE_PADDING = 0;
    public static final boolean registered = checkRegistration();
    public static final int SESSION_ALGORITHM_SM4_GCM_NONE_PADDING = 0;

    EvelopeCryptoResult decrypt(EvelopeCryptoParams params, String type, byte[] data);

    EvelopeCryptoResult decrypt(EvelopeCryptoParams params, byte[] data);

    EvelopeCryptoResult encrypt(EvelopeCryptoParams params, String type, byte[] data);

    EvelopeCryptoResult encrypt(EvelopeCryptoParams params, byte[] data);

    public static boolean checkRegistration() {
        StringDecoder.register(IEvelopeCryptoModule.class, 633);
        return true;
    }

    /**
     * Input bundle. The implementation forwards sessionFactor only on decryption.
     */
    public static class EvelopeCryptoParams {
        public int masterAlgo;
        public byte[] masterKey;
        public byte[] seesionIV;
        public int sessionAlgo;
        public byte[] sessionFactor;
        public byte[] sessionKey;
    }

    /**
     * Encryption fills sessionKey, seesionIV and cryptoData from the native reply, while
     * decryption fills only cryptoData.
     */
    public static class EvelopeCryptoResult {
        public byte[] cryptoData;
        public int errorCode;
        public byte[] seesionIV;
        public byte[] sessionKey;
    }
}
