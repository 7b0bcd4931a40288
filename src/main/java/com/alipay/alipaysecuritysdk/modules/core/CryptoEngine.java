/*
 * The engine that encrypts and decrypts with the secure processor's keys.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface CryptoEngine extends CryptoSession {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
