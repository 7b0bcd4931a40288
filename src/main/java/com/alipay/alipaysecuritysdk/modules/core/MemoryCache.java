/*
 * Keeps string values in a process-wide concurrent map, keyed by scope and key joined with a
 * decoded separator. putCached and getCached both go through buildCacheKey, so they agree on keys.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.concurrent.ConcurrentHashMap;

import hienvt.StringDecoder;

public final class MemoryCache
{
  private static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap();

  public static String getCached(String scope, String key)
  {
    // A blank key, an absent entry and any error all return the same decoded default, so callers
    // can't tell these cases apart.
    if (StringUtils.isBlank(key))
      return StringDecoder.decode(15924);
    try
    {
      String value = (String)cache.get(buildCacheKey(scope, key));
      if (value == null)
        return StringDecoder.decode(15924);
      return value;
    }
    catch (Throwable e)
    {
    }
    return StringDecoder.decode(15924);
  }

  private static String buildCacheKey(String scope, String key)
  {
    // A null scope and a scope equal to the decoded value are both replaced by one decoded default
    // scope, so they read and write the same entries.
    if ((scope == null) || (StringDecoder.decode(15925).equals(scope)))
      scope = StringDecoder.decode(15926);
    return scope + StringDecoder.decode(15927) + key;
  }

  public static boolean putCached(String scope, String key, String value)
  {
    // Blank values are refused, so any value that getCached finds in the map is never blank.
    if ((StringUtils.isBlank(key)) || (StringUtils.isBlank(value)))
      return false;
    try
    {
      cache.put(buildCacheKey(scope, key), value);
      return true;
    }
    catch (Throwable e)
    {
    }
    return false;
  }
}
