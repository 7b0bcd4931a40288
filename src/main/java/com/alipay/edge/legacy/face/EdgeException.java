/*
 * Checked exception that carries an integer error code and a message. The message-only constructor
 * sets the code to 0. The code-only constructor takes its message from a decoded string and never
 * passes it to the superclass, so getMessage() returns null while getErrorMessage() does not.
 */
package com.alipay.edge.legacy.face;

import hienvt.StringDecoder;

public class EdgeException extends Exception {
    public EdgeException(int errorCode) {
        this.mErrorMessage = StringDecoder.decode(25509);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getErrorMessage() {
        return this.mErrorMessage;
    }

    public EdgeException(String str) {
        super(str);
        this.mErrorCode = 0;
        this.mErrorMessage = str;
    }

    public EdgeException(int errorCode, String str) {
        super(str);
        this.mErrorCode = errorCode;
        this.mErrorMessage = str;
    }

    private String mErrorMessage;
    private int mErrorCode;
}
