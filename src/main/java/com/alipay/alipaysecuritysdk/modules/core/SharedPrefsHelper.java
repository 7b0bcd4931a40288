/*
 * Wraps per-name SharedPreferences files whose name is a fixed decoded prefix plus the caller's
 * name, so putPref, putAllPrefs and getPref called with the same name use one file. Writes go
 * through apply, and a Throwable from apply is logged rather than thrown.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import hienvt.StringDecoder;

public final class SharedPrefsHelper
{
    public static String toPrefsName(String name)
    {
        return StringDecoder.decode(15871) + name;
    }

    public static void putPref(Context context, String name, String key, String value)
    {
        // A null value is dropped silently, leaving any stored entry unchanged.
        if (value == null)
          return;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences.Editor editor = context.getSharedPreferences(toPrefsName(name), 0).edit();
        if (editor != null)
        {
          editor.putString(key, value);
          try
          {
            editor.apply();
          }
          catch (Throwable e)
          {
            Logger.logException(StringDecoder.decode(15872), e);
          }
        }
    }

    public static void putAllPrefs(Context context, String name, Map<String, String> values)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(toPrefsName(name), 0).edit();
        if (editor != null)
        {
          // Unlike putPref, this method does not screen values for null, and a null map throws
          // before anything is written.
          for (String key : values.keySet())
          {
            editor.putString(key, values.get(key));
          }
          try
          {
            editor.apply();
          }
          catch (Throwable e)
          {
            Logger.logException(StringDecoder.decode(15873), e);
          }
        }
    }

    public static String getPref(Context context, String name, String key, String defaultValue)
    {
        return context.getSharedPreferences(toPrefsName(name), 0).getString(key, defaultValue);
    }
}
