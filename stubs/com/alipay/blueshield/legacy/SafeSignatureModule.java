/*
 * Stand-in for the safe signature module, whose native engine (and its event ids) is not part of
 * the project. It starts and stops; it signs nothing (null) and verifies nothing (false).
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

public class SafeSignatureModule implements ISafeSignatureModule {
    @Override
    public int initialize(Context context) {
        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }

    @Override
    public byte[] sign(int algo, String key, byte[] data) {
        return null;
    }

    @Override
    public byte[] sign(int algo, byte[] key, byte[] data) {
        return null;
    }

    @Override
    public String signString(int algo, String key, String data) {
        return null;
    }

    @Override
    public String signString(int algo, byte[] key, String data) {
        return null;
    }

    @Override
    public boolean verify(int algo, String key, byte[] data, byte[] signature) {
        return false;
    }

    @Override
    public boolean verify(int algo, byte[] key, byte[] data, byte[] signature) {
        return false;
    }
}
