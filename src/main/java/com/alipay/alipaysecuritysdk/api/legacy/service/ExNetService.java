/*
 * The app's own network channel: the SDK hands it a JSON request and takes the JSON reply.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

public interface ExNetService extends ThirdPartyService {
    String transferData(String request);
}
