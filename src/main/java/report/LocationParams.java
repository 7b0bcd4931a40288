/*
 * Where a record is made: the app's package and the device's time zone, taken once.
 */
package report;

import android.content.Context;

import java.util.TimeZone;

public class LocationParams {
    private final String packageName;
    private final String timeZone;

    public LocationParams(Context context) {
        this.packageName = context.getPackageName();
        this.timeZone = TimeZone.getDefault().getID();
    }

    String describe() {
        return packageName + '\t' + timeZone;
    }
}
