/*
 * Encrypts and decrypts with the secure processor's crypto engine.
 */
package com.alipay.blueshield.legacy;

public interface IDynamicCryptoModule extends ITrustedModule {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
