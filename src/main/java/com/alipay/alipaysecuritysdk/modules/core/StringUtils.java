/*
 * Small helpers that accept null strings: blank tests, null-safe equality, integer parsing with a
 * default, a printable-byte check and a null substitute.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import hienvt.StringDecoder;

public final class StringUtils
{
    public static boolean isNotBlank(String value)
    {
        return !isBlank(value);
    }

    public static boolean equalsNullSafe(String first, String second)
    {
        if (first == null)
          return second == null;
        return first.equals(second);
    }

    public static boolean isBlank(String value)
    {
        // Null, empty and all-whitespace strings count as blank: " \t\n" is blank and " a " is
        // not. Character.isWhitespace does not treat a non-breaking space as whitespace.
        if (value != null)
          try
          {
            int length = value.length();
            if (length == 0)
                return true;
            else
            {
              for (int j = 0; j < length; j++)
              {
                boolean bool = Character.isWhitespace(value.charAt(j));
                if (!bool)
                  return false;
              }
            }
            return true;
          }
          catch (Throwable e)
          {
            // Any unexpected error is logged and the value is treated as blank.
            Logger.logException(StringDecoder.decode(18653), e);
            return true;
          }
        return true;
    }

    public static int parseIntOrDefault(String value, int defaultValue)
    {
        if (value == null)
          return defaultValue;
        try
        {
          // Integer.parseInt does not trim, so " 12" returns the default, as does the overflowing
          // "2147483648".
          int parsed = Integer.parseInt(value);
          return parsed;
        }
        catch (NumberFormatException e)
        {
        }
        return defaultValue;
    }

    public static boolean isAsciiPrintable(String value)
    {
        if (value != null)
        {
          // getBytes uses the platform default charset.
          byte[] bytes = value.getBytes();
          int length = bytes.length;
          for (int j = 0; j < length; j++)
          {
            byte b = bytes[j];
            // Java bytes are signed, so b >= 127 matches only 127, and the method returns false
            // only when some byte is 0–31 or 127. A tab (9) gives false, while null or empty input
            // gives true.
            if (((b >= 0) && (b <= 31)) || (b >= 127))
              return false;
          }
        }
        return true;
    }

    public static String nullToDefault(String value)
    {
        if (value == null)
          return StringDecoder.decode(18654);
        return value;
    }
}
