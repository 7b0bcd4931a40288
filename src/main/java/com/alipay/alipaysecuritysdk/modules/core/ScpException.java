/*
 * A failure of the SDK's secure processing or of its data handling.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public class ScpException extends Exception {
    public ScpException(String message) {
        super(message);
    }
}
