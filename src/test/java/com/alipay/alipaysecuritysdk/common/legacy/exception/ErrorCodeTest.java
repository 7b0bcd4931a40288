/*
 * Checks how ErrorCode.build packs a category into an int code, and how the readers and the
 * formatter get it back.
 */
package com.alipay.alipaysecuritysdk.common.legacy.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ErrorCodeTest {
    @Test
    public void buildPacksTheCategoryAndTheReadersFindIt() {
        assertEquals(0, ErrorCode.build(0));
        // A category is shifted left by 12 bits, so 405 becomes 405 << 12 and the low 12 bits stay
        // free for a detail value.
        assertEquals(405 << 12, ErrorCode.build(405));
        // Only nine bits of the category are kept: 0x3ff is cut to 0x1ff before the shift.
        assertEquals(0x1ff << 12, ErrorCode.build(0x3ff));
        // A negative category is not shifted: -5 comes back as -5 | 0x80000000, which equals -5
        // because its top bit is already set.
        assertEquals(-5 | 0x80000000, ErrorCode.build(-5));
        assertTrue(ErrorCode.isTimeout(ErrorCode.build(108)));
        assertTrue(ErrorCode.isEdgeTACrashedBefore(ErrorCode.build(401)));
        assertTrue(ErrorCode.isDLModelCrashedBefore(ErrorCode.build(403)));
        assertFalse(ErrorCode.isTimeout(0));
        // The formatted code is the category 405, then the digits 9131, then the low detail value
        // 7.
        assertEquals("405" + "9131" + "7", ErrorCode.formatErrorCode(ErrorCode.build(405) | 7));
    }

    @Test
    public void exceptionCarriesTheEnumsCodeAndMessage() {
        APSecException e = new APSecException(APSecExceptionEnums.BIZTOKEN_NULL);
        assertEquals(APSecExceptionEnums.BIZTOKEN_NULL.getErrorCode(), e.getErrorCode());
        assertEquals(APSecExceptionEnums.BIZTOKEN_NULL.getErrorMsg(), e.getErrorMessage());
    }
}
