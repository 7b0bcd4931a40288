/*
 * Marks a service that the app may supply for the SDK; ServiceManager builds and caches them.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

public interface ThirdPartyService {
}
