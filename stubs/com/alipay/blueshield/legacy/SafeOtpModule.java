/*
 * Stand-in for the safe OTP module, whose native engine (and its event ids) is not part of the
 * project. It starts and stops; it makes no password (null).
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

public class SafeOtpModule implements ISafeOtpModule {
    @Override
    public int initialize(Context context) {
        return 0;
    }

    @Override
    public int finitialize() {
        return 0;
    }

    @Override
    public String getOtpCommon(int algo, String secretKey, String data, long time, int step, int length) {
        return null;
    }

    @Override
    public String getOtpCommonWithSecret(int algo, byte[] secret, String data, long time, int step, int length) {
        return null;
    }
}
