/*
 * Stand-in for the SDK's native crypto library, which is not part of the project: AES in Java
 * under a key made for the process (see standin.NativeStandIns).
 */
package com.alipay.alipaysecuritysdk.common.legacy.crypto.bridge;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import standin.NativeStandIns;

public final class JNIBridge {
    private JNIBridge() {
    }

    public static String aesEncrypt(String data) throws GeneralSecurityException {
        return Base64.encodeToString(aesEncryptByte(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static byte[] aesEncryptByte(byte[] data) throws GeneralSecurityException {
        return NativeStandIns.encrypt(data);
    }
}
