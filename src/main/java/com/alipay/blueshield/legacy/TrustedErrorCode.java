/*
 * Holds integer error-code constants for the trusted modules, grouped into manager, crypto, store
 * and signature families, each with its own base value. The modules in this package pass numeric
 * literals such as 401, 402, 403, 14 and 15 directly rather than reading these constants.
 */
package com.alipay.blueshield.legacy;

import hienvt.StringDecoder;

public class TrustedErrorCode {
    public static final int ERROR_CODE_BASE = 0;
    public static final int ERROR_CODE_OK = 0;

    public static final int MANAGER_ERROR_CODE_BASE = 0;
    public static final int MANAGER_ERROR_NEW_INSTANCE_FAILED = 0;
    public static final int MANAGER_ERROR_ILLEGAL_ACCESS = 0;
    public static final int MANAGER_ERROR_INTERFACE_NULL = 0;
    public static final int MANAGER_ERROR_NOT_FIND_IMPL = 0;
    public static final int MANAGER_ERROR_UNKONWN_CODE = 0;

    public static final int CRYPTO_ERROR_CODE_BASE = 0;
    public static final int CRYPTO_ERROR_UNSUPPORTED_ALGO = 0;
    public static final int CRYPTO_ERROR_INVALID_PARAM = 0;
    public static final int CRYPTO_ERROR_UNKNOWN_CODE = 0;

    public static final int STORE_ERROR_CODE_BASE = 0;
    public static final int STORE_ERROR_INVALID_PARAM = 0;

    public static final int SIGN_ERROR_CODE_BASE = 0;
    public static final int SIGN_ERROR_INVALID_FORMAT = 0;
    public static final int SIGN_ERROR_UNSUPPORTED_TYPE = 0;
    public static final int SIGN_ERROR_CRYPTO_INIT_FAILED = 0;
    public static final int SIGN_ERROR_UNKNOWN_CODE = 0;
    public static final int SIGN_ERROR_INVALID_PARAM = 0;

    static {
        // Registers this class with StringDecoder under its own index. The other classes in the
        // package do the same in a static block before any decode call.
        StringDecoder.init(TrustedErrorCode.class, 91);
    }
}
