/*
 * A failure of a trusted-terminal module, with its code.
 */
package com.alipay.blueshield.legacy;

import com.alipay.edge.legacy.face.EdgeException;

public class TrustedException extends EdgeException {
    public TrustedException(int errorCode) {
        super(errorCode);
    }

    public TrustedException(int errorCode, String message) {
        super(errorCode, message);
    }
}
