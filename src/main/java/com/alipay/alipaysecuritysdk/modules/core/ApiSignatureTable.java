/*
 * Holds a fixed, ordered table of platform and library methods and matches free text, such as a
 * stack trace, against it. Each entry has a numeric index, a declaring class name, a method name
 * and parameter types. The static initializer fills the table once, with most method names
 * produced by StringDecoder when the class loads. After that, lookups only read the shared list.
 * lookupApiSignature walks the entries in list order and reports the first entry whose name and
 * parameter-type text all appear in the input; if none does, it returns a fixed decoded string.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import hienvt.StringDecoder;

public final class ApiSignatureTable
{
  /**
   * The list is public, mutable and shared across the process, and its order sets lookup priority,
   * so inserting or reordering entries changes which entry wins when text matches several. Entries
   * are added in index order, but index 4 has no entry, so list position and the index field
   * differ from entry 5 onward (signatures.get(4).index is 5).
   */
  public static List<ApiSignature> signatures;
  
  static {
      signatures = new ArrayList<ApiSignature>();
      
      // Shared by the Settings.System and Settings.Secure entries
      String settingsMethodName = StringDecoder.decode(14782);
      // Class.getName on a nested class uses '$', so this entry's class text is
      // android.provider.Settings$System, and text that writes Settings.System with a dot will not
      // match it.
      signatures.add(new ApiSignature(0, Settings.System.class.getName(), settingsMethodName, new Class[]{ContentResolver.class, String.class}));
      signatures.add(new ApiSignature(1, SharedPreferences.Editor.class.getName(), StringDecoder.decode(14783), new Class[]{String.class, String.class}));
      // Shared by entries 2 and 63
      String sharedClassName = StringDecoder.decode(14784);
      String sharedMethodName = StringDecoder.decode(14785);
      signatures.add(new ApiSignature(2, sharedClassName, sharedMethodName, new Class[]{String.class, String.class}));
      // An empty parameter array makes the joined type string empty, and contains("") is always
      // true, so zero-argument entries like this one match on class and method name alone.
      signatures.add(new ApiSignature(3, TelephonyManager.class.getName(), StringDecoder.decode(14786), new Class[0]));
      signatures.add(new ApiSignature(5, TelephonyManager.class.getName(), StringDecoder.decode(14787), new Class[0]));
      signatures.add(new ApiSignature(6, TelephonyManager.class.getName(), StringDecoder.decode(14788), new Class[0]));
      signatures.add(new ApiSignature(7, TelephonyManager.class.getName(), StringDecoder.decode(14789), new Class[0]));
      signatures.add(new ApiSignature(8, TelephonyManager.class.getName(), StringDecoder.decode(14790), new Class[0]));
      signatures.add(new ApiSignature(9, TelephonyManager.class.getName(), StringDecoder.decode(14791), new Class[0]));
      signatures.add(new ApiSignature(10, TelephonyManager.class.getName(), StringDecoder.decode(14792), new Class[0]));
      signatures.add(new ApiSignature(11, TelephonyManager.class.getName(), StringDecoder.decode(14793), new Class[0]));
      signatures.add(new ApiSignature(12, TelephonyManager.class.getName(), StringDecoder.decode(14794), new Class[0]));
      signatures.add(new ApiSignature(13, TelephonyManager.class.getName(), StringDecoder.decode(14795), new Class[0]));
      signatures.add(new ApiSignature(14, TelephonyManager.class.getName(), StringDecoder.decode(14796), new Class[0]));
      signatures.add(new ApiSignature(15, WifiInfo.class.getName(), StringDecoder.decode(14797), new Class[0]));
      signatures.add(new ApiSignature(16, WifiInfo.class.getName(), StringDecoder.decode(14798), new Class[0]));
      signatures.add(new ApiSignature(17, WifiInfo.class.getName(), StringDecoder.decode(14799), new Class[0]));
      signatures.add(new ApiSignature(18, WifiInfo.class.getName(), StringDecoder.decode(14800), new Class[0]));
      signatures.add(new ApiSignature(19, WifiManager.class.getName(), StringDecoder.decode(14801), new Class[0]));
      signatures.add(new ApiSignature(20, WifiManager.class.getName(), StringDecoder.decode(14802), new Class[0]));
      signatures.add(new ApiSignature(21, WifiManager.class.getName(), StringDecoder.decode(14803), new Class[0]));
      signatures.add(new ApiSignature(22, NetworkInterface.class.getName(), StringDecoder.decode(14804), new Class[0]));
      signatures.add(new ApiSignature(23, Proxy.class.getName(), StringDecoder.decode(14805), new Class[]{Context.class}));
      signatures.add(new ApiSignature(24, Proxy.class.getName(), StringDecoder.decode(14806), new Class[]{Context.class}));
      signatures.add(new ApiSignature(25, System.class.getName(), StringDecoder.decode(14807), new Class[]{String.class}));
      signatures.add(new ApiSignature(26, PackageManager.class.getName(), StringDecoder.decode(14808), new Class[]{String.class}));
      signatures.add(new ApiSignature(27, PackageManager.class.getName(), StringDecoder.decode(14809), new Class[]{String.class, int.class}));
      // A primitive parameter contributes its keyword name, so this entry needs "int" somewhere in
      // the text, and any occurrence of those letters satisfies it, even inside a longer word.
      signatures.add(new ApiSignature(28, PackageManager.class.getName(), StringDecoder.decode(14810), new Class[]{int.class}));
      signatures.add(new ApiSignature(29, File.class.getName(), StringDecoder.decode(14811), new Class[0]));
      signatures.add(new ApiSignature(30, ActivityManager.class.getName(), StringDecoder.decode(14812), new Class[]{int.class}));
      signatures.add(new ApiSignature(31, ComponentName.class.getName(), StringDecoder.decode(14813), new Class[0]));
      signatures.add(new ApiSignature(32, Modifier.class.getName(), StringDecoder.decode(14814), new Class[]{int.class}));
      signatures.add(new ApiSignature(33, Debug.class.getName(), StringDecoder.decode(14815), new Class[0]));
      signatures.add(new ApiSignature(34, android.os.Process.class.getName(), StringDecoder.decode(14816), new Class[0]));
      signatures.add(new ApiSignature(35, TimeZone.class.getName(), StringDecoder.decode(14817), new Class[0]));
      signatures.add(new ApiSignature(36, TimeZone.class.getName(), StringDecoder.decode(14818), new Class[0]));
      signatures.add(new ApiSignature(37, Locale.class.getName(), StringDecoder.decode(14819), new Class[0]));
      signatures.add(new ApiSignature(38, Intent.class.getName(), StringDecoder.decode(14820), new Class[]{String.class}));
      signatures.add(new ApiSignature(39, Intent.class.getName(), StringDecoder.decode(14821), new Class[]{String.class}));
      // Entries 40–47 differ only in the second parameter's primitive type. Where several share a
      // class and method name, the first in list order whose joined types appear is reported, and
      // each returns the same class-and-method string.
      signatures.add(new ApiSignature(40, Intent.class.getName(), StringDecoder.decode(14822), new Class[]{String.class, boolean.class}));
      signatures.add(new ApiSignature(41, Intent.class.getName(), StringDecoder.decode(14823), new Class[]{String.class, byte.class}));
      signatures.add(new ApiSignature(42, Intent.class.getName(), StringDecoder.decode(14824), new Class[]{String.class, short.class}));
      signatures.add(new ApiSignature(43, Intent.class.getName(), StringDecoder.decode(14825), new Class[]{String.class, char.class}));
      signatures.add(new ApiSignature(44, Intent.class.getName(), StringDecoder.decode(14826), new Class[]{String.class, int.class}));
      signatures.add(new ApiSignature(45, Intent.class.getName(), StringDecoder.decode(14827), new Class[]{String.class, long.class}));
      signatures.add(new ApiSignature(46, Intent.class.getName(), StringDecoder.decode(14828), new Class[]{String.class, float.class}));
      signatures.add(new ApiSignature(47, Intent.class.getName(), StringDecoder.decode(14829), new Class[]{String.class, double.class}));
      signatures.add(new ApiSignature(48, Intent.class.getName(), StringDecoder.decode(14830), new Class[]{String.class}));
      signatures.add(new ApiSignature(49, Display.class.getName(), StringDecoder.decode(14831), new Class[0]));
      signatures.add(new ApiSignature(50, Display.class.getName(), StringDecoder.decode(14832), new Class[0]));
      signatures.add(new ApiSignature(51, BluetoothAdapter.class.getName(), StringDecoder.decode(14833), new Class[0]));
      // This entry pairs the Settings.System method name with the class text
      // android.provider.Settings$Secure, so the two entries differ only by class.
      signatures.add(new ApiSignature(52, Settings.Secure.class.getName(), settingsMethodName, new Class[]{ContentResolver.class, String.class}));
      // A nested parameter type joins as android.app.ActivityManager$MemoryInfo, again with '$'.
      signatures.add(new ApiSignature(53, ActivityManager.class.getName(), StringDecoder.decode(14834), new Class[]{ActivityManager.MemoryInfo.class}));
      signatures.add(new ApiSignature(54, StatFs.class.getName(), StringDecoder.decode(14835), new Class[0]));
      signatures.add(new ApiSignature(55, StatFs.class.getName(), StringDecoder.decode(14836), new Class[0]));
      signatures.add(new ApiSignature(56, StatFs.class.getName(), StringDecoder.decode(14837), new Class[0]));
      signatures.add(new ApiSignature(57, StatFs.class.getName(), StringDecoder.decode(14838), new Class[0]));
      signatures.add(new ApiSignature(58, StatFs.class.getName(), StringDecoder.decode(14839), new Class[0]));
      signatures.add(new ApiSignature(59, StatFs.class.getName(), StringDecoder.decode(14840), new Class[0]));
      signatures.add(new ApiSignature(60, Location.class.getName(), StringDecoder.decode(14841), new Class[0]));
      signatures.add(new ApiSignature(61, Location.class.getName(), StringDecoder.decode(14842), new Class[0]));
      signatures.add(new ApiSignature(62, InetAddress.class.getName(), StringDecoder.decode(14843), new Class[0]));
      // This entry has the same class and method as entry 2 but takes one String parameter. Entry
      // 2 is checked first and needs two String names joined by the separator. Both entries return
      // the same string, so this one changes the output only when entry 2's joined form is absent
      // from the text.
      signatures.add(new ApiSignature(63, sharedClassName, sharedMethodName, new Class[]{String.class}));
  }
  
  // Returns class and method of the first entry whose class name, method name and
  // joined parameter type names all occur in the given text.
  public static String lookupApiSignature(String stacktrace)
  {
      // A null argument throws NullPointerException at the first contains call. Matching is plain
      // substring search over the whole text, not positional, so the class, method and parameter
      // text may come from different lines.
      for (ApiSignature signature : signatures)
      {
          // The type string is built only for entries whose class and method both appear.
          if (stacktrace.contains(signature.className) && stacktrace.contains(signature.methodName))
          {
              StringBuilder builder = new StringBuilder();
              for (Class type : signature.paramTypes)
              {
                  // The separator goes only between names, never before the first, so two String
                  // parameters join as java.lang.String, then the separator, then
                  // java.lang.String.
                  if (builder.length() > 0)
                      builder.append(StringDecoder.decode(14844));
                  builder.append(type.getName());
              }
              // The joined list must appear contiguously with this exact separator. A longer
              // parameter list that begins with these types also satisfies the test.
              if (stacktrace.contains(builder.toString()))
                  return signature.className + StringDecoder.decode(14845) + signature.methodName;
          }
      }
      // This value comes from the decoder, not from any entry, and tells callers that no entry
      // matched.
      return StringDecoder.decode(14846);
  }
  
  /**
   * A plain record with public fields. The constructor keeps the given array reference, so later
   * changes to that array show up in lookups.
   */
  public static final class ApiSignature
  {
    public int index;
    public String className;
    public String methodName;
    public Class[] paramTypes;
    
    public ApiSignature(int index, String className, String methodName, Class[] paramTypes)
    {
      this.index = index;
      this.className = className;
      this.methodName = methodName;
      this.paramTypes = paramTypes;
    }
  }
}
