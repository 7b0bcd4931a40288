/*
 * The sub-codes that a verification screen ends with.
 */
package com.alipay.mobile.security.bio.constants;

public final class CodeConstants {
    /** The user quit the verification. */
    public static final String USER_QUITE = "USER_QUITE";

    private CodeConstants() {
    }
}
