/*
 * Marks the cache of switch models that SwitchCache registers.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface ModelCache {
}
