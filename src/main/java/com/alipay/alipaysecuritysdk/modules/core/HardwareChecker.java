/*
 * The engine that checks the device's trusted hardware.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public interface HardwareChecker extends CryptoSession {
}
