/*
 * Static entry points to AES encryption and decryption carried out in native code. The static
 * initializer loads the native library before any of these methods can run.
 */
package com.alipay.mobile.security.bio.security.lite;

import com.drabelio.Protected;

import v3.NativeLibraryLoader;

@Protected
public class AESEncrypt {

    static {
        NativeLibraryLoader.load();
    }

    public static native byte[] decrypt(byte[] bArr, String str);

    public static native byte[] encrypt(String str, String str2);

    public native static byte[] encrypt(byte[] content, byte[] key);

    public static native byte[] decrypt(byte[] bArr, byte[] bArr2);
}
