/*
 * The codes of the reasons a verification step can't run on a device.
 */
package com.alipay.mobile.security.bio.constants;

public final class ZcodeConstants {
    /** The system is too old for the step. */
    public static final String ZCODE_OS_VERSION_LOW = "ZCODE_OS_VERSION_LOW";

    private ZcodeConstants() {
    }
}
