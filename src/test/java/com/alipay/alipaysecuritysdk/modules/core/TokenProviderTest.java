/*
 * Checks the fallbacks of TokenProvider and the date-range checkers. With no token class found by
 * reflection, getToken returns a decoded default. Every range check answers false, whether it is
 * given a string list, null, the in-memory provider or the built-in range.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;

import hienvt.StringDecoder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenProviderTest {
    @Test
    public void noReflectedTokenClassGivesTheDefault() {
        RecordingMdapService.install();
        // The expected token is a decoded default, not null or empty.
        assertEquals(StringDecoder.decode(13006), TokenProvider.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dateRangesWithTheStandInFormatsNeverMatch() {
        RecordingMdapService.install();
        // The date format and separators are hidden strings: parsing fails and the checkers end
        // in their catch with false.
        assertFalse(DateRangeChecker.isInAnyRange(Arrays.asList("20200101" + StringDecoder.decode(12371) + "20991231")));
        // A null list is answered with false instead of an exception.
        assertFalse(DateRangeChecker.isInAnyRange(null));
        // An in-memory provider with nothing added also answers false.
        assertFalse(DateRangeChecker.isInAnyRange(new DateRangeChecker.MemoryDateRangeProvider()));
        assertFalse(DefaultDateRangeChecker.isInBuiltInRange());
    }
}
