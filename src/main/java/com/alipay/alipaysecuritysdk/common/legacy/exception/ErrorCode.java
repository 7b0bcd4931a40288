/*
 * Packs and unpacks integer error codes. build places a category number in bits 12–20, and the
 * string and test methods read fields back out by shifting and masking. errorCodeToString and the
 * isX checks treat a code of 0 as no error.
 */
package com.alipay.alipaysecuritysdk.common.legacy.exception;

import hienvt.StringDecoder;

public class ErrorCode
{

    public static final int E_APP_HOOKED = 0;
    public static final int E_BUSY = 0;
    public static final int E_CRASHED_BEFORE = 0;
    public static final int E_DL_CRASHED_BEFORE = 0;
    public static final int E_INVALID_APP_CONTEXT = 0;
    public static final int E_INVALID_ARGUMENT = 0;
    public static final int E_KERNEL_BIN_NOT_EXIST = 0;
    public static final int E_KERNEL_BIN_TOO_LARGE = 0;
    public static final int E_LEVEL_DB_WORK_DIR = 0;
    public static final int E_OPERATIONTYPE_EMPTY = 0;
    public static final int E_SCP_INIT_FAILED = 0;
    public static final int E_SIGN_ERROR = 0;
    public static final int E_SO_LOAD_FAILED = 0;
    public static final int E_T0_DATA_DELETE = 0;
    public static final int E_T0_HANDLE_INVALID = 0;
    public static final int E_T0_INIT_FAILED = 0;
    public static final int E_T0_NOT_START = 0;
    public static final int E_TA_CRASHED_BEFORE = 0;
    public static final int E_TA_DEGRADE = 0;
    public static final int E_TA_TIMEOUT = 0;
    public static final int E_UNSUPPORT_DEVICE = 0;
    public static final int E_VOS_NOT_START = 0;
    public static final int E_VOS_UPDATE_TRUSTTIME = 0;
    private static final int LINE_NUMBER_MASK = 0;
    private static final int MAJOR_MASK = 0;
    private static final int MINOR_MASK = 0;

    static
    {
        // Runs once when the class is initialized, before any of the static methods below execute.
        StringDecoder.initConstants(ErrorCode.class, 205);
    }

    public ErrorCode()
    {
    }

    public static String errorCodeToString(int i)
    {
        // Zero gets its own decoded text; any other code prints three fields: bits 21–30, bits
        // 12–20 and bits 0–11.
        if(i == 0)
            return StringDecoder.decode(9127);
        else
            return (new StringBuilder()).append(StringDecoder.decode(9128)).append(0x3ff & i >> 21).append(StringDecoder.decode(9129)).append(0x1ff & i >> 12).append(StringDecoder.decode(9130)).append(0xfff & i).toString();
    }

    public static String formatErrorCode(int i)
    {
        // Prints the same middle and low fields as errorCodeToString, with no special case for 0.
        return (new StringBuilder()).append(0x1ff & i >> 12).append(StringDecoder.decode(9131)).append(i & 0xfff).toString();
    }

    public static int build(int i)
    {
        // Positive input keeps only its low 9 bits and moves them to bits 12–20, e.g. build(108) =
        // 108 << 12 = 442368 and build(512) = 0. Zero stays 0, and negative input already has its
        // sign bit set, so it comes back unchanged.
        return i >= 0 ? i != 0 ? 0x7fffffff & (0x1ff & i) << 12 : 0 : i | 0x80000000;
    }

    public static boolean isDLModelCrashedBefore(int i)
    {
        if(i == 0)
            return false;
        // Compares bits 12–20 with 403, so a code made by build(403) matches.
        return ((0x1ff & i >> 12) == 403);
    }

    public static boolean isEdgeTACrashedBefore(int i)
    {
        if(i == 0)
            return false;
        return ((0x1ff & i >> 12) == 401);
    }

    public static boolean isTimeout(int i)
    {
        if(i == 0)
            return false;
        // build(108) = 442368 gives (442368 >> 12) & 0x1ff = 108, so that code reports true.
        return ((0x1ff & i >> 12) == 108);
    }

}
