/*
 * Decides whether the current moment lies strictly inside any of a list of date ranges, each a
 * string holding a start and an end split by a decoded delimiter. Each bound gets a decoded suffix
 * and is parsed strictly. The end is then pushed later by a random offset of up to one day, so
 * near the end of a range the answer can change from one call to the next.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import hienvt.StringDecoder;

public final class DateRangeChecker {
    public static boolean isInAnyRange(List<String> ranges) {
        // setLenient(false) makes parse reject out-of-range fields rather than roll them over;
        // that ParseException lands in the catch below.
        DateFormat dft = new SimpleDateFormat(StringDecoder.decode(12370));
        dft.setLenient(false);
        // Picked once per call, so every range in the list gets the same extension, from 0 to
        // 86399 seconds.
        int randomSecondsInDay = (int)(Math.random() * 24.0 * 60.0 * 60.0);
        try {
            for (String range : ranges) {
                // Null entries, and entries that do not split into exactly two parts, are skipped
                // rather than treated as errors.
                if (range == null) continue;
                String[] parts = range.split(StringDecoder.decode(12371));
                if (parts.length != 2) continue;
                Date target = new Date();
                Date from = dft.parse(parts[0] + StringDecoder.decode(12372));
                Date to = dft.parse(parts[1] + StringDecoder.decode(12373));
                dft.format(from);
                dft.format(to);
                // Extend the end of the range by a random number of seconds (13 = Calendar.SECOND)
                Calendar cal = Calendar.getInstance();
                cal.setTime(to);
                cal.add(13, randomSecondsInDay);
                to = cal.getTime();
                dft.format(to);
                // Both comparisons are strict, so a current time exactly equal to from or to
                // counts as outside.
                if (!target.after(from) || !target.before(to)) continue;
                return true;
            }
        }
        catch (Throwable e) {
            // Any failure ends the whole loop and returns false, even if a later range would have
            // matched. A null list also ends up here.
            Logger.logExceptionWithMessage(StringDecoder.decode(12374), StringDecoder.decode(12375), e);
        }
        return false;
    }

    /**
     * The date ranges held in memory for this process, beside the stored one; none are set.
     */
    public static final class MemoryDateRangeProvider extends java.util.ArrayList<String> {
    }
}
