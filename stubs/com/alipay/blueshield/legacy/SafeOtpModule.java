/*
 * Stand-in for the safe OTP module, whose native engine (and its event ids) is not part of the
 * project. It makes a time-based one-time password in Java (RFC 4226/6238, with the safe
 * signature's HMAC-SHA256): the counter time / step under the key (a string key as its UTF-8
 * bytes) or secret, truncated to length digits. Missing input, a step under 1 or a length outside 1 to 9 gives null.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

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
        return secretKey == null ? null
                : getOtpCommonWithSecret(algo, secretKey.getBytes(StandardCharsets.UTF_8), data, time, step, length);
    }

    @Override
    public String getOtpCommonWithSecret(int algo, byte[] secret, String data, long time, int step, int length) {
        if (secret == null || secret.length == 0 || step < 1 || length < 1 || length > 9) {
            return null;
        }
        byte[] hash = new SafeSignatureModule().sign(algo, secret, ByteBuffer.allocate(8).putLong(time / step).array());
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        int modulus = (int) Math.pow(10, length);
        return String.format("%0" + length + "d", binary % modulus);
    }
}
