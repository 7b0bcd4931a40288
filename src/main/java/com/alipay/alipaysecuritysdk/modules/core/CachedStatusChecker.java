/*
 * The engine whose status is asked once and then kept.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface CachedStatusChecker extends CryptoSession {
}
