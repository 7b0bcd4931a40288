/*
 * Stand-in for the static crypto module, whose native engine (and its event ids) is not part of
 * the project. It encrypts in Java under the caller's key (AES-GCM under the key's SHA-256, with a
 * random IV leading the result; the mode constants are all 0 here, so one algorithm serves every
 * mode), in the raw, Base64-bytes and Base64-string forms. A wrong key or broken data gives null,
 * as the module does when its engine fails.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StaticCryptoModule implements IStaticCryptoModule {
    private static final int IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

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
        if (key == null || data == null || data.length < IV_LENGTH) {
            return null;
        }
        try {
            return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_LENGTH))
                    .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Override
    public byte[] decryptBase64(int mode, String key, byte[] data, String extra) {
        try {
            return data == null ? null : decrypt(mode, key, Base64.getDecoder().decode(data), extra);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String decryptStringBase64(int mode, String key, String data, String extra) {
        byte[] plain = data == null ? null : decryptBase64(mode, key, data.getBytes(StandardCharsets.UTF_8), extra);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encrypt(int mode, String key, byte[] data, String extra) {
        if (key == null || data == null) {
            return null;
        }
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            return ByteBuffer.allocate(iv.length + body.length).put(iv).put(body).array();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Override
    public byte[] encryptBase64(int mode, String key, byte[] data, String extra) {
        byte[] sealed = encrypt(mode, key, data, extra);
        return sealed == null ? null : Base64.getEncoder().encode(sealed);
    }

    @Override
    public String encryptStringBase64(int mode, String key, String data, String extra) {
        byte[] sealed = data == null ? null : encryptBase64(mode, key, data.getBytes(StandardCharsets.UTF_8), extra);
        return sealed == null ? null : new String(sealed, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
