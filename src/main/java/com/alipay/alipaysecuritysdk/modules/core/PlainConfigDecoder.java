/*
 * The SDK's default ConfigDecoder: the server's device configuration is used as it comes. An app
 * whose server encodes it installs its own decoder in SdkContext.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public final class PlainConfigDecoder implements SdkContext.ConfigDecoder {
    @Override
    public String decode(String data) {
        return data;
    }
}
