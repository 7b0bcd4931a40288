/*
 * Reflective property lookup like SystemInfoHelper's, but it rejects an empty key up front and
 * passes null as the invoke receiver. Every failure returns defaultValue.
 */
package drabelio.ap.com.toolkit.utils;

import android.text.TextUtils;

import hienvt.StringDecoder;

import java.lang.reflect.Method;

public class SystemPropertyUtils {

    private static final String TAG = null;

    static {
        StringDecoder.initClass(SystemPropertyUtils.class, 518);
    }

    public static String getProperty(String key, String defaultValue) {
        // TextUtils.isEmpty treats null and "" alike, so no reflection runs for them; a key of
        // only whitespace still goes through.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            Class<?> systemProperties = Class.forName(StringDecoder.decode(18416));
            Method method = systemProperties.getMethod(StringDecoder.decode(18417), String.class, String.class);
            return (String) method.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
