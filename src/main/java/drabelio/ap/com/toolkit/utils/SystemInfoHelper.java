/*
 * Reads a system property by reflectively loading a class and calling a method that takes two
 * Strings, both found by decoded names. Any failure, such as a missing class or method, returns
 * def.
 */
package drabelio.ap.com.toolkit.utils;

import hienvt.StringDecoder;

import java.lang.reflect.Method;

public class SystemInfoHelper {

    private static final String TAG = null;

    static {
        StringDecoder.initClass(SystemInfoHelper.class, 473);
    }

    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName(StringDecoder.decode(7086));
            Method get = c.getMethod(StringDecoder.decode(7087), String.class, String.class);
            return (String) get.invoke(c, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
