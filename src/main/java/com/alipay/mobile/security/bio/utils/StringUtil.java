/*
 * String checks of the verification screens.
 */
package com.alipay.mobile.security.bio.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isNullorEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
