/*
 * Static native wrappers for RSA: parsing private or public keys from strings, encrypting with
 * either key type, and decrypting with a private key. The native library is loaded once, in the
 * static initializer, when the class is first used.
 */
package com.alipay.mobile.security.bio.security.lite;

import com.drabelio.Protected;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import v3.NativeLibraryLoader;

@Protected
public class RSAEncrypt {

    static {
        NativeLibraryLoader.load();
    }

    public static native byte[] decrypt(RSAPrivateKey decodePrivateKey, byte[] decryptContent);

    public native static byte[] encrypt(RSAPrivateKey privateKey, byte[] content);

    public native static byte[] encrypt(RSAPublicKey publicKey, byte[] content);

    public native static RSAPrivateKey loadPrivateKeyByStr(String privateKeyStr);

    public native static RSAPublicKey loadPublicKeyByStr(String publicKeyStr);
}
