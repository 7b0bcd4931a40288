/*
 * Stand-in for the safe signature module, whose native engine (and its event ids) is not part of
 * the project. It signs in Java: an HMAC-SHA256 of the data under the key (a string key as its
 * UTF-8 bytes; the string form answers in Base64), and verifies only that signature. Missing input
 * gives null, or false.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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
        return key == null ? null : sign(algo, key.getBytes(StandardCharsets.UTF_8), data);
    }

    @Override
    public byte[] sign(int algo, byte[] key, byte[] data) {
        if (key == null || key.length == 0 || data == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Override
    public String signString(int algo, String key, String data) {
        return key == null ? null : signString(algo, key.getBytes(StandardCharsets.UTF_8), data);
    }

    @Override
    public String signString(int algo, byte[] key, String data) {
        byte[] signature = data == null ? null : sign(algo, key, data.getBytes(StandardCharsets.UTF_8));
        return signature == null ? null : Base64.getEncoder().encodeToString(signature);
    }

    @Override
    public boolean verify(int algo, String key, byte[] data, byte[] signature) {
        return key != null && verify(algo, key.getBytes(StandardCharsets.UTF_8), data, signature);
    }

    @Override
    public boolean verify(int algo, byte[] key, byte[] data, byte[] signature) {
        byte[] expected = sign(algo, key, data);
        return expected != null && signature != null && MessageDigest.isEqual(expected, signature);
    }
}
