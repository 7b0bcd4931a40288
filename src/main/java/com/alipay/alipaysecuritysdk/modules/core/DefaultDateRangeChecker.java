/*
 * Runs the same current-time check as DateRangeChecker, but over three built-in decoded ranges
 * instead of a caller's list.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import hienvt.StringDecoder;

public final class DefaultDateRangeChecker {
    public Context context;

    public DefaultDateRangeChecker(Context context) {
        this.context = context;
    }

    @SuppressLint({"SimpleDateFormat"})
    public static boolean isInBuiltInRange() {
        // Lenient parsing stays at the SimpleDateFormat default. A field out of range therefore
        // rolls over into the next unit instead of failing as it does in DateRangeChecker.
        DateFormat dft = new SimpleDateFormat(StringDecoder.decode(12810));
        String[] ranges = new String[]{StringDecoder.decode(12813), StringDecoder.decode(12811), StringDecoder.decode(12812)};
        // Chosen once per call and added to every range's end, from 0 to 86399 seconds.
        int randomSecondsInDay = (int)(Math.random() * 24.0 * 60.0 * 60.0);
        try {
            for (String dateString : ranges) {
                String[] dateArray = dateString.split(StringDecoder.decode(12814));
                // Entries that do not split into exactly two parts are skipped, and the next
                // built-in range is tried.
                if (dateArray == null || dateArray.length != 2) continue;
                Date currDate = new Date();
                Date startDate = dft.parse(dateArray[0] + StringDecoder.decode(12815));
                Date endDate = dft.parse(dateArray[1] + StringDecoder.decode(12816));
                dft.format(startDate);
                // Extend the end of the range by a random number of seconds (13 = Calendar.SECOND)
                Calendar cal = Calendar.getInstance();
                cal.setTime(endDate);
                cal.add(13, randomSecondsInDay);
                endDate = cal.getTime();
                dft.format(endDate);
                // Both bounds are exclusive. If the parsed end is T and the offset is 3600, a
                // current time of T plus 30 minutes still counts as inside, while T plus 2 hours
                // does not.
                if (currDate.after(startDate) && currDate.before(endDate)) {
                    dft.format(currDate);
                    return true;
                }
                dft.format(currDate);
            }
        }
        catch (Throwable e) {
            // A parse failure in any range stops the loop, so the remaining ranges are not tried
            // and false is returned.
            Logger.logExceptionWithMessage(StringDecoder.decode(12817), StringDecoder.decode(12818), e);
        }
        return false;
    }
}
