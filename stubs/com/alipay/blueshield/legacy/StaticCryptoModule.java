/*
 * Stand-in for the static crypto module, whose native engine (and its event ids) is not part of
 * the project. It starts and stops; every operation gives null, as the module does when its engine
 * fails.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

public class StaticCryptoModule implements IStaticCryptoModule {
    @Override
    public int initialize(Context context) {
        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }

    @Override
    public byte[] decrypt(int mode, String key, byte[] data, String extra) {
        return null;
    }

    @Override
    public byte[] decryptBase64(int mode, String key, byte[] data, String extra) {
        return null;
    }

    @Override
    public String decryptStringBase64(int mode, String key, String data, String extra) {
        return null;
    }

    @Override
    public byte[] encrypt(int mode, String key, byte[] data, String extra) {
        return null;
    }

    @Override
    public byte[] encryptBase64(int mode, String key, byte[] data, String extra) {
        return null;
    }

    @Override
    public String encryptStringBase64(int mode, String key, String data, String extra) {
        return null;
    }
}
