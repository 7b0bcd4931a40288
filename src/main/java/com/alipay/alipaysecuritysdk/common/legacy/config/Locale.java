/*
 * The service regions the SDK can be configured for.
 */
package com.alipay.alipaysecuritysdk.common.legacy.config;

public enum Locale {
    China,
    FinTech
}
