/*
 * Turns a string map into a URL-encoded query string sorted by key, and reads map values with a
 * decoded default.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.net.Uri;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import hienvt.StringDecoder;

public final class QueryStrings
{
    public static String getValueOrDefault(Map<String, String> values, String key)
    {
        // A null map, a missing key and a key mapped to null all give the same default.
        if (values != null)
        {
          String value = (String)values.get(key);
          if (value != null)
            return value;
        }
        return StringDecoder.decode(16053);
    }

    public static String buildQueryString(Map<String, String> values)
    {
        // The comparator is plain String.compareTo, so keys sort by UTF-16 code unit and "B" comes
        // before "a".
        TreeMap sortedValues = new TreeMap(new Comparator() {
            @Override
            public final int compare(Object first, Object second)
            {
              String firstKey = (String)first;
              String secondKey = (String)second;
              return firstKey.compareTo(secondKey);
            }
        });
        // A null map throws here, as does a null key, which reaches compareTo.
        sortedValues.putAll(values);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) sortedValues.entrySet())
        {
          String key = (String)entry.getKey();
          String encodedKey = Uri.encode(key);
          builder.append(encodedKey);
          builder.append(StringDecoder.decode(16051));
          String encodedValue = Uri.encode((String)entry.getValue());
          builder.append(encodedValue);
          // The pair separator is skipped after the last sorted key. For example, {b=2, a=1} gives
          // a, the key-value separator, 1, the pair separator, b, the key-value separator, 2, with
          // nothing trailing. An empty map yields an empty string without ever calling lastKey.
          if (!((String)entry.getKey()).equals(sortedValues.lastKey()))
          {
            String separator = StringDecoder.decode(16052);
            builder.append(separator);
          }
        }
        return builder.toString();
    }
}
