/*
 * Reads custom data that the native store keeps, with a fixed value to fall back on.
 */
package com.alipay.blueshield.legacy;

public interface IStaticStoreModule extends ITrustedModule {
    String getCustomData(String key, String fixedValue);
}
