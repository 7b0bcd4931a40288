/*
 * Collects device and environment attributes as strings: storage sizes, screen metrics, sensors,
 * locale, time zone, uptime, audio volumes, network type, operator name, and several probe strings
 * made of '0'/'1' flags. Every getter is static, catches failures, logs them through Logger and
 * falls back to a default, so callers get a value instead of an exception. Some results are
 * memoized in MemoryCache2 under a key, and later calls return the cached value when it is not
 * blank. The flag probes write a header and then one character per checked item, in LinkedHashMap
 * insertion order, so each flag keeps a fixed position. The shared state is the singleton, a
 * lazily computed boot time and one lock that guards a single cache fill.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfo {
    /**
     * Eagerly built singleton. The constructor is private and holds no state, and every getter is
     * static, so getInstance only hands back this object.
     */
    private static DeviceInfo instance = new DeviceInfo();

    /**
     * Zero means not yet computed, and getBootTime fills it on its first call. There is no lock,
     * so threads calling at the same moment may each compute and store it, and the last write
     * wins.
     */
    private static long bootTime = 0;

    /**
     * Monitor used only by getSecureSettingValue, so that one thread at a time reads the setting
     * and fills the cache.
     */
    private final static Object lock = new Object();

    private DeviceInfo() { }
    /**
     * Returns the trimmed first line of the file at the path from hienvt.w_2.a(15047) when that
     * line is not blank. A missing file, a read error or a blank first line yields the fallback
     * from hienvt.w_2.a(15049). getFileValue tries this reader first.
     */
    private static String readFirstLine() {
        String path = hienvt.w_2.a(15047);

        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader(path);
            br = new BufferedReader(fr, 8 * 1024);
            String line = br.readLine();
            if ( !StringUtils.isBlank(line) ) {
                String ret = line.trim();
                return ret;
            }
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15048), e);
        }
        finally {
            // Each reader is closed in its own try, so a failure closing one does not stop the
            // other from closing or replace the value already returned.
            if ( br != null ) {
                try {
                    br.close();
                }
                catch (Throwable e2) {
                    // ignore me
                }
            }
            if ( fr != null ) {
                try {
                    fr.close();
                }
                catch (Throwable e2) {
                    // ignore me
                }
            }
        }

        return hienvt.w_2.a(15049);
    }

    /**
     * Scans the file at hienvt.w_2.a(15050) line by line and skips blank lines. It splits each
     * line on the 15052 pattern and returns the trimmed second field of the first line whose first
     * field contains the 15053 text. Example: if a line splits into "name " and " 42", the result
     * is "42". When no line matches or the file cannot be read, the 15051 default is returned.
     */
    @SuppressWarnings("resource")
    private static String readValueFromFile() {
        String ret = hienvt.w_2.a(15051);
        String path = hienvt.w_2.a(15050);

        BufferedReader bufReader = null;
        FileReader fReader = null;

        try {
            String line;
            fReader = new FileReader(path);
            bufReader = new BufferedReader(fReader, 8 * 1024);
            while ((line = bufReader.readLine()) != null) {
                if (StringUtils.isBlank(line)) {
                    continue;
                }

                // split treats the separator as a regular expression and drops trailing empty
                // fields. A line with nothing after the separator therefore gives length 1 and is
                // skipped by the check below.
                String[] strs = line.split(hienvt.w_2.a(15052));
                if (strs.length > 1 && strs[0].contains(hienvt.w_2.a(15053))) {
                    ret = strs[1].trim();
                    break;
                }
            }
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15054), e);
        }
        finally {
            if ( fReader != null ) {
                try
                {
                    fReader.close();
                }
                catch (Throwable localThrowable2) { }

            }
            if ( bufReader != null ) {
                try
                {
                    bufReader.close();
                }
                catch (Throwable localThrowable3) { }
            }
        }
        return ret;
    }

    /**
     * Returns the eagerly built singleton; because nothing is created lazily, no synchronization
     * is needed.
     */
    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * Makes no device query. It returns the value from hienvt.w_2.a(15063), with null mapped to an
     * empty string.
     */
    @SuppressLint({"HardwareIds","MissingPermission"})
    public static String getDeviceId() {
        return StringUtils.nullToDefault(hienvt.w_2.a(15063));
    }

    /**
     * Makes no device query. It returns the value from hienvt.w_2.a(15064), with null mapped to an
     * empty string.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNumber() {
        return StringUtils.nullToDefault(hienvt.w_2.a(15064));
    }

    /**
     * Free bytes on the data partition, as a decimal string: the block size times the available
     * block count, computed as a long. Example: 4096-byte blocks and 1,000,000 free blocks give
     * "4096000000". Any error gives "0".
     */
    @SuppressWarnings("deprecation")
    public static String getDataAvailableBytes() {
        long ret = 0;
        try {
            StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = localStatFs.getBlockSize();
            // blockSize is already a long, so the int block count is widened before the multiply
            // and large partitions do not overflow int.
            ret = blockSize * localStatFs.getAvailableBlocks();
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15073), e);
        }
        return String.valueOf(ret);
    }

    /**
     * Applies the same free-bytes computation to external storage, but only when the storage state
     * equals the 15079 value. Any other state, a null directory or an error gives "0".
     */
    @SuppressWarnings("deprecation")
    public static String getExternalAvailableBytes() {
        long ret = 0;
        try {
            String state = Environment.getExternalStorageState();
            if (hienvt.w_2.a(15079).equals(state)) {
                File localFile = Environment.getExternalStorageDirectory();
                if (localFile != null) {
                    StatFs localStatFs = new StatFs(localFile.getPath());
                    long blockSize = localStatFs.getBlockSize();
                    ret = localStatFs.getAvailableBlocks() * blockSize;
                }
            }
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15080), e);
        }
        return String.valueOf(ret);
    }

    /**
     * Builds a JSON array with one object per non-null sensor, holding its name, version and
     * vendor. The text is cached under the 15086 key, and a non-blank cached value skips the
     * SensorManager query on later calls.
     */
    public static String getSensorsInfo(Context context) {
        // Result
        JSONArray ret = new JSONArray();

        // Use cache
        final String name = hienvt.w_2.a(15086);
        String ret_cache = MemoryCache2.get(name);
        if (StringUtils.isNotBlank(ret_cache)) {
            return ret_cache;
        }

        // Query
        try {
            SensorManager localSensorManager = (SensorManager) context.getSystemService(hienvt.w_2.a(15087));
            if (localSensorManager != null) {
                List<Sensor> list = localSensorManager.getSensorList(Sensor.TYPE_ALL);
                if (list != null && list.size() > 0) {
                    Iterator<Sensor> iter = list.iterator();
                    while (iter.hasNext()) {
                        Sensor sensor = iter.next();
                        if (sensor != null) {
                            JSONObject obj = new JSONObject();
                            obj.put(hienvt.w_2.a(15088), sensor.getName());
                            obj.put(hienvt.w_2.a(15089), sensor.getVersion());
                            obj.put(hienvt.w_2.a(15090), sensor.getVendor());
                            ret.put(obj);
                        }
                    }
                }
            }
        }
        catch (Throwable e) {
            Logger.logException( hienvt.w_2.a(15091), e);
        }

        // The text is stored even when the query failed or found no sensors, so an empty array is
        // cached too.
        MemoryCache2.put(name, ret.toString());
        return ret.toString();
    }

    /**
     * Joins the current DisplayMetrics width and height in pixels with the 15097 separator.
     * Example: 1080 and 2340 give "1080", then the separator, then "2340". Returns the 15099
     * default on failure.
     */
    public static String getScreenResolution(Context context) {
        String ret = hienvt.w_2.a(15099);
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ret = Integer.toString(metrics.widthPixels) + hienvt.w_2.a(15097)
                  + Integer.toString(metrics.heightPixels);
        }
        catch ( Throwable e ) {
            Logger.logException(hienvt.w_2.a(15098), e);
        }
        return ret;
    }

    /**
     * Width in pixels from DisplayMetrics as a decimal string, or the 15106 default on failure.
     */
    public static String getScreenWidth(Context context) {
        String ret = hienvt.w_2.a(15106);
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ret = "" + metrics.widthPixels;
        } catch ( Throwable e ) {
            Logger.logException(hienvt.w_2.a(15105), e);
        }
        return ret;
    }

    /**
     * Height in pixels from DisplayMetrics as a decimal string, or the 15111 default on failure.
     */
    public static String getScreenHeight(Context context) {
        String ret = hienvt.w_2.a(15111);
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ret = "" + metrics.heightPixels;
        } catch ( Throwable e ) {
            Logger.logException(hienvt.w_2.a(15110), e);
        }
        return ret;
    }

    @SuppressLint("HardwareIds")
    public static String getPermissionCheckedValue(Context context) {
        String ret = hienvt.w_2.a(15113);
        PermissionUtils.isDenied(context, hienvt.w_2.a(15112));
        return ret;
    }

    /**
     * Lock-free cache lookup first. Under the lock it does a second lookup, then the
     * Settings.Secure read of 15119, then the cache store, so concurrent first callers query the
     * content resolver one at a time. A null setting is returned as an empty string.
     */
    @SuppressLint("HardwareIds")
    public static String getSecureSettingValue(Context context) {
        // Use cache
        final String name = hienvt.w_2.a(15121);
        String ret = MemoryCache2.get(name);
        if (StringUtils.isNotBlank(ret)) {
            return ret;
        }

        synchronized(lock) {
            ret = MemoryCache2.get(hienvt.w_2.a(15121));
            if (StringUtils.isNotBlank(ret)) {
                return ret;
            }

            try {
                ret = Settings.Secure.getString(context.getContentResolver(), hienvt.w_2.a(15119));
            }
            catch (Throwable e) {
                Logger.logException(hienvt.w_2.a(15120), e);
            }

            MemoryCache2.put(hienvt.w_2.a(15121), ret);
        }

        // null check
        return StringUtils.nullToDefault(ret);
    }

    /**
     * Total size of the data partition, as a decimal string: the block size times the total block
     * count. Any error gives "0".
     */
    @SuppressWarnings("deprecation")
    public static String getMemoryTotal() {
        long total = 0;
        try {
            StatFs localStatFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = localStatFs.getBlockSize();
            total = blockSize * localStatFs.getBlockCount();
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15122), e);
        }
        return String.valueOf(total);
    }

    /**
     * Total external storage size, computed only when the state equals the 15126 value, otherwise
     * "0". A null storage directory raises an exception here, which is caught and also gives "0".
     */
    @SuppressWarnings("deprecation")
    public static String getExternalTotalBytes() {
        long total = 0;
        try {
            String state = Environment.getExternalStorageState();
            if ( hienvt.w_2.a(15126).equals(state) ) {
                File file = Environment.getExternalStorageDirectory();
                StatFs localStatFs = new StatFs(file.getPath());
                long blockSize = localStatFs.getBlockSize();
                total = localStatFs.getBlockCount() * blockSize;
            }
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15127), e);
        }
        return String.valueOf(total);
    }

    public static String getFixedValue() {
        return hienvt.w_2.a(15131);
    }

    /**
     * invokeStaticMethod already catches Exception and returns its default (15143). So the 15145
     * start value comes back only if an Error escapes that call.
     */
    public static String getReflectedValue() {
        String ret = hienvt.w_2.a(15145);
        try {
            ret = invokeStaticMethod(hienvt.w_2.a(15142), hienvt.w_2.a(15143));
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15144), e);
        }
        return StringUtils.nullToDefault(ret);
    }

    public static String getBuildProperty() {
        return StringUtils.nullToDefault(hienvt.w_2.a(15154));
    }

    @SuppressLint("HardwareIds")
    public static String getSubscriberId() {
        return StringUtils.nullToDefault(hienvt.w_2.a(15156));
    }

    /**
     * Locale.getDefault().toString(), for example "en_US". The 15166 fallback is used on error or
     * null.
     */
    public static String getLocale() {
        String result = hienvt.w_2.a(15166);
        try {
            result = Locale.getDefault().toString();
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15167), e);
        }
        return (result == null) ? hienvt.w_2.a(15166) : result;
    }

    /**
     * Uses the short standard-time name (daylight false), so the text does not switch with
     * daylight saving. A null result becomes an empty string.
     */
    public static String getTimeZone() {
        String result = hienvt.w_2.a(15169);
        try {
            result = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15168), e);
        }
        return StringUtils.nullToDefault(result);
    }

    /**
     * Milliseconds since boot, including time in deep sleep, because elapsedRealtime keeps
     * counting while the device sleeps.
     */
    public static String getUptime() {
        String ret = hienvt.w_2.a(15171);
        try {
            ret = "" + SystemClock.elapsedRealtime();
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15170), e);
        }
        return ret;
    }

    /**
     * One flag per path: whether the file exists
     */
    public static String getFileExistenceState() {
        // Starts from the 15184 default, so an exception returns that default rather than a partly
        // built flag string.
        String ret = hienvt.w_2.a(15184);
        try
        {
            String prefix = hienvt.w_2.a(15172);
            StringBuilder localStringBuilder = new StringBuilder();
            String exists = hienvt.w_2.a(15181);
            String string_notExists = hienvt.w_2.a(15182);
            String[] arrayOfString = { hienvt.w_2.a(15173), hienvt.w_2.a(15174), hienvt.w_2.a(15175),
                    hienvt.w_2.a(15176), hienvt.w_2.a(15177), hienvt.w_2.a(15178), hienvt.w_2.a(15179) };
            String path;
            // The result is the 15172 prefix, then 15180, then seven markers in array order, each
            // either the 15181 value (exists) or the 15182 value (missing). Example: if only the
            // third path exists, the markers read missing, missing, exists, missing, missing,
            // missing, missing.
            localStringBuilder.append(prefix);
            localStringBuilder.append(hienvt.w_2.a(15180));
            int i = 0;
            // The fixed count of 7 must match the array length. A shorter array would throw, and
            // the method would return the default.
            while (i < 7) {
                path = arrayOfString[i];
                if (new File(path).exists()) {
                    localStringBuilder.append(exists);
                }
                else {
                    localStringBuilder.append(string_notExists);
                }
                i++;
            }
            ret = localStringBuilder.toString();
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15183), e);
        }
        return ret;
    }

    /**
     * One flag per class name: whether the class can be loaded
     */
    public static String getClassPresenceState() {
        // Holds one class name, but the loop handles any length and adds one flag per name, in
        // order, after the two header values.
        String[] arrayOfString = new String[] { hienvt.w_2.a(15185) };

        StringBuilder localStringBuilder = new StringBuilder();
        String yes = hienvt.w_2.a(15188);
        String no = hienvt.w_2.a(15189);
        localStringBuilder.append(hienvt.w_2.a(15186));
        localStringBuilder.append(hienvt.w_2.a(15187));

        int i = 0;
        while (i < arrayOfString.length) {
            String str = arrayOfString[i];
            try {
                // Class.forName also initializes the class when found. Any Throwable, such as
                // ClassNotFoundException or a linkage error, counts as absent.
                Class.forName(str);
                localStringBuilder.append(yes);
                i++;
                continue;
            } catch (Throwable e) {
                localStringBuilder.append(no);
                i++;
            }
        }

        return localStringBuilder.toString();
    }

    /**
     * For each file path key, in insertion order, reads lines until one, lower-cased, contains the
     * mapped text. It appends '1' on a match and '0' otherwise, including when the file cannot be
     * opened or read. The output is the 15195 and 15196 header followed by three flags; two keys
     * share the 15193 text.
     */
    public static String getFileContentState()
    {
        StringBuilder localStringBuilder = new StringBuilder();
        Map<String, String> localHashMap = new LinkedHashMap<String, String>();
        localHashMap.put(hienvt.w_2.a(15190), hienvt.w_2.a(15191));
        localHashMap.put(hienvt.w_2.a(15192), hienvt.w_2.a(15193));
        localHashMap.put(hienvt.w_2.a(15194), hienvt.w_2.a(15193));
        localStringBuilder.append(hienvt.w_2.a(15195));
        localStringBuilder.append(hienvt.w_2.a(15196));
        String[] arrayOfString;
        arrayOfString = localHashMap.keySet().toArray(new String[0]);
        // The loop has no condition in its header; it ends when i reaches the key count.
        for (int i = 0;; i++)
        {
            if (i >= arrayOfString.length) {
                break;
            }
            LineNumberReader br = null;
            char flag = '0';
            try {
                br = new LineNumberReader(new InputStreamReader(new FileInputStream(arrayOfString[i])));
                while (true) {
                    String str = br.readLine();
                    if (str == null) {
                        break;
                    }
                    // Only the file line is lower-cased, so mapped text with upper-case letters
                    // can never match.
                    if (str.toLowerCase().contains(localHashMap.get(arrayOfString[i]))) {
                        flag = '1';
                        break;
                    }
                }
            } catch (Throwable e) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Throwable e) {
                    }
                }
            }

            // Appended after the reader is closed, so every path adds exactly one character
            // whatever happened while reading.
            localStringBuilder.append(flag);
        }
        return localStringBuilder.toString();
    }

    /**
     * Reads each named public static field of android.os.Build by reflection, lower-cases it and
     * tests for the mapped substring. The output is the 15197 and 15198 header followed by six
     * flags in insertion order.
     */
    public static String getBuildFieldState()
    {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(hienvt.w_2.a(15197));
        localStringBuilder.append(hienvt.w_2.a(15198));
        Map<String, String> localHashMap = new LinkedHashMap<String, String>();
        localHashMap.put(hienvt.w_2.a(15199), hienvt.w_2.a(15200));
        localHashMap.put(hienvt.w_2.a(15201), hienvt.w_2.a(15202));
        localHashMap.put(hienvt.w_2.a(15203), hienvt.w_2.a(15200));
        localHashMap.put(hienvt.w_2.a(15204), hienvt.w_2.a(15205));
        localHashMap.put(hienvt.w_2.a(15206), hienvt.w_2.a(15207));
        localHashMap.put(hienvt.w_2.a(15208), hienvt.w_2.a(15207));

        String[] arrayOfString = localHashMap.keySet().toArray(new String[0]);
        int i = 0;
        while ( i < arrayOfString.length ) {
            char flag = '0';
            try {
                Field localField = Build.class.getField(arrayOfString[i]);
                // A field that is not a String raises ClassCastException, and a missing field
                // raises NoSuchFieldException. Both are logged and leave '0', since the finally
                // block appends the flag in every case.
                String str1 = (String) localField.get(null);
                String str2 = localHashMap.get(arrayOfString[i]);
                if (str1 != null && str1.toLowerCase().contains(str2)) {
                    flag = '1';
                }
            }
            catch (Throwable localThrowable) {
                Logger.logException(hienvt.w_2.a(15209), localThrowable);
            }
            finally {
                localStringBuilder.append(flag);
            }

            i++;
        }

        return localStringBuilder.toString();
    }

    /**
     * For each class key, calls the reflective getter with the 15226 default and checks whether
     * the result contains the mapped text. The output is the 15210 and 15211 header followed by
     * eight flags. The comparison is case-sensitive, unlike the file and Build probes.
     */
    public static String getReflectedValueState() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(hienvt.w_2.a(15210));
        localStringBuilder.append(hienvt.w_2.a(15211));

        Map<String, String> localHashMap = new LinkedHashMap<String, String>();
        localHashMap.put(hienvt.w_2.a(15212), hienvt.w_2.a(15213));
        localHashMap.put(hienvt.w_2.a(15214), hienvt.w_2.a(15215));
        localHashMap.put(hienvt.w_2.a(15216), hienvt.w_2.a(15217));
        localHashMap.put(hienvt.w_2.a(15218), hienvt.w_2.a(15219));
        localHashMap.put(hienvt.w_2.a(15220), hienvt.w_2.a(15217));
        localHashMap.put(hienvt.w_2.a(15221), hienvt.w_2.a(15219));
        localHashMap.put(hienvt.w_2.a(15222), hienvt.w_2.a(15223));
        localHashMap.put(hienvt.w_2.a(15224), hienvt.w_2.a(15225));

        String str1;
        String[] arrayOfString = localHashMap.keySet().toArray(new String[0]);
        for (int i = 0; i < arrayOfString.length; i++) {
            str1 = localHashMap.get(arrayOfString[i]);
            // When reflection fails, the default comes back. A failure therefore gives '1' only if
            // the default itself contains the mapped text.
            String str2 = invokeStaticMethod(arrayOfString[i], hienvt.w_2.a(15226));
            char flag = '0';
            if ((str2 != null) && (str2.contains(str1))) {
                flag = '1';
            }
            localStringBuilder.append(flag);
        }

        return localStringBuilder.toString();
    }

    /**
     * Get system boot time
     */
    public static long getBootTime() {
        // Computed once and cached for the process. Example: a wall clock of 1,000,000 ms and an
        // elapsed time of 400,000 ms give 600,000. Later wall-clock changes do not affect the
        // cached value.
        try {
            if (bootTime == 0) {
                // Current_time - Boot_elapse_time = Boot_time
                bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {

        }

        return bootTime;
    }

    /**
     * Get the state of a system setting
     */
    public static String getSystemSettingState(Context context) {
        // Returns 15057 only when the System setting 15055 reads exactly 1. Any other value, a
        // missing setting (default 0) or an error gives 15058.
        int enabled = 0;
        String ret = hienvt.w_2.a(15057);
        try {
            ContentResolver localContentResolver = context.getContentResolver();
            enabled = Settings.System.getInt(localContentResolver, hienvt.w_2.a(15055), 0);
        } catch (Throwable e) {
            Logger.logException( hienvt.w_2.a(15056), e);
        }

        if (enabled != 1) {
            ret = hienvt.w_2.a(15058);
        }

        return ret;
    }

    /**
     * Get the latest modification time of several files while the keyguard is secure
     */
    @SuppressLint("NewApi")
    public static String getLockScreenState(Context context) {
        // With a secure keyguard, returns 15139 followed by the newest lastModified time among
        // five paths. File.lastModified gives 0 for a missing file, so if none exist the suffix is
        // "0". With no manager or no secure keyguard it returns 15140, and an outer failure
        // returns 15141.
        final String TAG = hienvt.w_2.a(15132);
        final String result_default = hienvt.w_2.a(15140);

        String ret = result_default;
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(hienvt.w_2.a(15133));
            if ( mKeyguardManager != null && mKeyguardManager.isKeyguardSecure() ) {
                String[] paths = new String[] {
                        hienvt.w_2.a(15134),
                        hienvt.w_2.a(15135),
                        hienvt.w_2.a(15136),
                        hienvt.w_2.a(15137),
                        hienvt.w_2.a(15138)
                };

                long last_modified = 0;
                for (int i=0; i<5; i++) {
                    long t1 = -1;
                    try {
                        File file = new File(paths[i]);
                        t1 = file.lastModified();
                    } catch (Throwable e) {
                        Logger.logException(TAG, e);
                    }

                    // t1 stays at -1 only when File throws. The running maximum starts at 0, so
                    // the result is never negative.
                    last_modified = Math.max(t1, last_modified);
                }
                ret = (new StringBuilder(hienvt.w_2.a(15139))).append(last_modified).toString();
            }
        } catch (Throwable e) {
            Logger.logException(TAG, e);
            ret = hienvt.w_2.a(15141);
        }

        return ret;
    }
    /**
     * Read an integer from the global settings, 0 when it can't be read
     */
    public static int getGlobalSettingInt(Context context) {
        // Settings.Global.getInt without a default throws when the key is absent. That and any
        // other Exception become 0, so a stored 0 and a missing setting look the same.
        try {
            return Settings.Global.getInt(context.getContentResolver(), hienvt.w_2.a(15062));
        }
        catch (Exception e) {
        }

        return 0;
    }

    /**
     * Builds a JSON object with a silent flag and five stream volume indexes as strings. With no
     * AudioManager the object stays empty, "{}". All volumes are read before any put, so a failing
     * read also leaves it empty.
     */
    public static String getVolumeInfo(Context context) {
        String isSilent = "0";
        String mediaVolume = "0";
        String ringVolume = "0";
        String systemVolume = "0";
        String phoneVolume = "0";
        String alarmVolume = "0";

        JSONObject jObj = new JSONObject();
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(hienvt.w_2.a(15065));
            if (audioManager != null) {
                int ringerMode = audioManager.getRingerMode();

                // Only RINGER_MODE_SILENT sets the flag; vibrate mode leaves "0".
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    isSilent = "1";
                }

                // STREAM TYPE
                mediaVolume = String.valueOf( audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) );   // music
                ringVolume = String.valueOf( audioManager.getStreamVolume(AudioManager.STREAM_RING) );      // ring
                phoneVolume = String.valueOf( audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) ); // phone
                alarmVolume = String.valueOf( audioManager.getStreamVolume(AudioManager.STREAM_ALARM) );   // alarm
                systemVolume = String.valueOf( audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) ); // SYSTEM

                jObj.put(hienvt.w_2.a(15066), isSilent);
                jObj.put(hienvt.w_2.a(15067), phoneVolume);
                jObj.put(hienvt.w_2.a(15068), systemVolume);
                jObj.put(hienvt.w_2.a(15069), ringVolume);
                jObj.put(hienvt.w_2.a(15070), mediaVolume);
                jObj.put(hienvt.w_2.a(15071), alarmVolume);
            }
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15072), e);
        }

        return jObj.toString();
    }

    /**
     * readFirstLine returns its 15049 fallback on failure. The keyed scan of the second file
     * therefore runs only when that fallback, or the line read, is blank.
     */
    public static String getFileValue() {
        String ret = readFirstLine();
        if (!StringUtils.isBlank(ret)) {
            return ret;
        }

        return readValueFromFile();
    }

    // Always reports false, whatever the setting holds
    public static boolean isSecureSettingEnabled(Context context) {
        boolean enabled = false;

        try {
            enabled = Settings.Secure.getInt(context.getContentResolver(), hienvt.w_2.a(15155), 0) != 0;
        }
        catch (Throwable e) {
        }
        if (enabled) {
            enabled = false;
        }

        return enabled;
    }

    /**
     * Maps the active network to a label. A denied permission gives the 15158 default and no
     * active network gives null. Wi-Fi gives 15160. For mobile: GPRS, 1xRTT, EDGE, iDEN and CDMA
     * give 15164; the UMTS, EVDO, HSPA and EHRPD family gives 15163; LTE gives 15161; any other
     * subtype gives 15162. Other connection types, such as Ethernet, keep the default.
     */
    private static String getNetworkType(Context context) {
        String ret = hienvt.w_2.a(15158);

        if (PermissionUtils.isDenied(context, hienvt.w_2.a(15157))) {
            return ret;
        }
        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getSystemService(hienvt.w_2.a(15159));
            NetworkInfo ni = localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();
            if (ni == null) {
                // Returns null here, not the 15158 default, so the caller can tell no connection
                // apart from a denied permission.
                ret = null;
            }
            else if (ni.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                ret = hienvt.w_2.a(15160);
            }
            else if (ni.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                int subtype = ni.getSubtype();
                if ((subtype == TelephonyManager.NETWORK_TYPE_GPRS)
                        || (subtype == TelephonyManager.NETWORK_TYPE_1xRTT)
                        || (subtype == TelephonyManager.NETWORK_TYPE_EDGE)
                        || (subtype == TelephonyManager.NETWORK_TYPE_IDEN) // Nextel
                        || (subtype == TelephonyManager.NETWORK_TYPE_CDMA) )
                {
                    ret = hienvt.w_2.a(15164);
                }
                else if ((subtype == TelephonyManager.NETWORK_TYPE_UMTS)
                        || (subtype == TelephonyManager.NETWORK_TYPE_EVDO_0) // 3G
                        || (subtype == TelephonyManager.NETWORK_TYPE_EVDO_A)
                        || (subtype == TelephonyManager.NETWORK_TYPE_HSDPA)
                        || (subtype == TelephonyManager.NETWORK_TYPE_HSPA)
                        || (subtype == TelephonyManager.NETWORK_TYPE_HSUPA)
                        || (subtype == TelephonyManager.NETWORK_TYPE_EVDO_B)
                        || ((subtype == TelephonyManager.NETWORK_TYPE_EHRPD)) // EHRPD
                        || ((subtype == TelephonyManager.NETWORK_TYPE_HSPAP)) // HSPA+
                )
                {
                    ret = hienvt.w_2.a(15163);
                }
                else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) { // LTE
                        ret = hienvt.w_2.a(15161);
                }
                else {
                    ret = hienvt.w_2.a(15162);
                }
            }
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15165), e);
        }

        return ret;
    }

    /**
     * Fetches the current sticky broadcast for the 15147 action without keeping a receiver.
     * Returns 15150 when the 15149 extra is 2 or 5, otherwise 15151, then 15152 and the 15148 int
     * extra. Missing extras read as -1. Example: state 5 and value 80 give 15150, 15152 and "80".
     */
    public static String getStickyIntentState(Context context)
    {
        final String result_default = hienvt.w_2.a(15146);
        String ret = result_default;
        try {
            // A null receiver only returns the current sticky intent
            Intent stickyIntent = context.registerReceiver(null, new IntentFilter(hienvt.w_2.a(15147)));
            if (stickyIntent == null) {
                return ret;
            }
            int extraValue = stickyIntent.getIntExtra(hienvt.w_2.a(15148), -1);
            int extraState = stickyIntent.getIntExtra(hienvt.w_2.a(15149), -1);

            boolean stateMatched = (extraState == 2 || extraState == 5);

            String info = (stateMatched ? hienvt.w_2.a(15150) : hienvt.w_2.a(15151)) + hienvt.w_2.a(15152) + extraValue;
            return info;
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15153), e);
        }

        return ret;
    }

    /**
     * Invoke a static (String, String) method by reflection, returning the default value on failure
     */
    private static String invokeStaticMethod(String key, String defalutValue) {
        String ret = defalutValue;

        try {
            // Loads class 15059 and its public method 15060, which takes two Strings, and invokes
            // it with a null target, so the method must be static. A non-String return raises
            // ClassCastException, which is caught like any Exception and leaves the default;
            // Errors are not caught here.
            Class<?> classType = Class.forName(hienvt.w_2.a(15059));
            Method getMethod = classType.getMethod(hienvt.w_2.a(15060), new Class[] { String.class, String.class });
            ret = (String)getMethod.invoke(null, new Object[] {key, defalutValue});
        } catch (Exception e) {
            Logger.logException(hienvt.w_2.a(15061), e);
        }

        return ret;
    }

    /**
     * Reads at most 99 lines of file 15093. On the first line containing 15094, returns the
     * trimmed text after the first 15095. If 15095 is absent, indexOf gives -1, the start becomes
     * 0 and the whole trimmed line is returned. Null becomes an empty string.
     */
    public static String getFileFieldValue() {
        String fieldValue = hienvt.w_2.a(15092);

        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        LineNumberReader lineNumberReader = null;
        try {
            inputStream = new FileInputStream(new File(hienvt.w_2.a(15093)));
            inputStreamReader = new InputStreamReader(inputStream);
            lineNumberReader = new LineNumberReader(inputStreamReader);

            // Lines after end of file read as null and are skipped without breaking, so a short
            // file only costs idle iterations up to the limit.
            for (int i=1; i<100; i++) {
                String str = lineNumberReader.readLine();
                if (str != null) {
                    if ( str.contains(hienvt.w_2.a(15094)) ) {
                        fieldValue = str.substring(str.indexOf(hienvt.w_2.a(15095))+1).trim();
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15096), e);
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (Throwable e3) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable e3) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e3) {
                }
            }
        }

        return StringUtils.nullToDefault(fieldValue);
    }

    /**
     * Same bounded scan as getFileFieldValue, using 15101, 15102 and 15103. The result is returned
     * without null mapping, so it is the 15100 default when no line matches.
     */
    public static String getFileFieldRawValue() {
        String fieldValue = hienvt.w_2.a(15100);
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        LineNumberReader lineNumberReader = null;
        try {
            inputStream = new FileInputStream(new File(hienvt.w_2.a(15101)));
            inputStreamReader = new InputStreamReader(inputStream);
            lineNumberReader = new LineNumberReader(inputStreamReader);

            for (int i = 1; i < 100; i++) {
                String str = lineNumberReader.readLine();
                if (str != null) {
                    if (str.contains(hienvt.w_2.a(15102))) {
                        fieldValue = str.substring(str.indexOf(hienvt.w_2.a(15103)) + 1, str.length()).trim();
                        break;
                    }
                }
            }
        }
        catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15104), e);
        }
        finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (Throwable e3) {
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable e3) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e3) {
                }
            }
        }

        return fieldValue;
    }

    /**
     * Count the files in a directory whose names match a pattern
     */
    public static String countMatchingFiles() {
        try {
            class NameFilter implements FileFilter {
                @Override
                public final boolean accept(File file) {
                    // Pattern.matches compiles the regex on every call and requires the whole file
                    // name to match, not just part of it.
                    return Pattern.matches(hienvt.w_2.a(9884), file.getName());
                }
            }

            File dir = new File( hienvt.w_2.a(15107) );
            // listFiles returns null for a missing or unreadable directory. The resulting
            // NullPointerException is caught, and the 15109 fallback is returned.
            return String.valueOf(dir.listFiles(new NameFilter()).length);
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15108), e);
        }

        return hienvt.w_2.a(15109);
    }

    /**
     * A cached operator name is reused when not blank. A null name, or one equal to 15077, is
     * replaced by 15078 before caching, so the stored value is never null.
     */
    public static String getOperatorName(Context context) {
        // Use cache
        final String name = hienvt.w_2.a(15074);
        String ret = MemoryCache2.get(name);
        if (StringUtils.isNotBlank(ret)) {
            return ret;
        }

        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(hienvt.w_2.a(15075));
            if (localTelephonyManager != null) {
                ret = localTelephonyManager.getNetworkOperatorName();
            }
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15076), e);
        }
        if (ret==null || hienvt.w_2.a(15077).equals(ret)) {
            ret = hienvt.w_2.a(15078);
        }

        MemoryCache2.put(name, ret);
        return ret;
    }

    /**
     * Get sim-card network type (GPRS=1;EDGE=2;UMTS=3;CDMA=4;EVDO_0=5;EVDO_A=6;HSDPA=8;HSUPA=9;HSPA=10;IDEN
     * =11;EVDO_B=12;LTE=13;EHRPD=14;HSPAP=15)
     */
    public static String getNetworkTypeCode(Context context) {
        // Caches String.valueOf(getNetworkType()), for example "13" for LTE. If no
        // TelephonyManager is available, ret keeps the cached lookup result, which may be null,
        // and that value is stored and returned.
        final String name = hienvt.w_2.a(15123);

        String ret = MemoryCache2.get(name);
        if (StringUtils.isNotBlank(ret)) {
            return ret;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(hienvt.w_2.a(15124));
            if (tm != null) {
                ret = String.valueOf( tm.getNetworkType() );
            }
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15125), e);
        }

        MemoryCache2.put(name, ret);
        return ret;
    }

    /**
     * Concatenates the name, version and vendor of every sensor, in list order, hashes the text
     * with DigestUtil.hashString and caches the hash under 15081. When no hash is produced, 15084
     * is cached instead and "" is returned. Later calls return that cached value when it is not
     * blank.
     */
    public static String getSensorsHash(Context context)
    {
        String str = null;
        final String TAG = hienvt.w_2.a(15081);
        try {
            String mem = MemoryCache2.get(TAG);
            if (StringUtils.isNotBlank(mem)) {
                return mem;
            }

            SensorManager localSensorManager = (SensorManager) context.getSystemService(hienvt.w_2.a(15082));
            if (localSensorManager != null) {
                List<Sensor> list = localSensorManager.getSensorList(Sensor.TYPE_ALL);
                if (list != null && list.size() > 0) {
                    StringBuilder localStringBuilders = new StringBuilder();
                    Iterator<Sensor> iter = list.iterator();
                    while (iter.hasNext()) {
                        Sensor sensor = iter.next();
                        localStringBuilders.append(sensor.getName());
                        localStringBuilders.append(sensor.getVersion());
                        localStringBuilders.append(sensor.getVendor());
                    }
                    str = DigestUtil.hashString(localStringBuilders.toString());
                    MemoryCache2.put(TAG, str);
                }
            }
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15083), e);
        }

        if (StringUtils.isBlank(str)) {
            MemoryCache2.put(TAG, hienvt.w_2.a(15084));
        }

        return StringUtils.nullToDefault(str);
    }

    /**
     * Get device network type
     */
    public static String getNetworkState(Context context)
    {
        // result
        String ret = hienvt.w_2.a(15128);

        // The network label gets the 15129 suffix. A blank or null label leaves the 15128 default.
        try {
            String type = getNetworkType(context);
            if (StringUtils.isNotBlank(type) && StringUtils.isNotBlank(ret)) {
                ret = type + hienvt.w_2.a(15129);
            }
        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15130), e);
        }

        return ret;
    }

    /**
     * Parse a number from the first line of a file
     */
    public static String getFirstLineNumber()
    {
        // Only the first line is examined, because the loop breaks after it. That line is split on
        // the 15115 pattern and the second field is parsed as an int; a first line splitting into
        // "x" and "42" gives "42". A missing field, non-numeric text, a value outside int range or
        // a missing file is caught and gives "0".
        long ui = 0L;

        String path = hienvt.w_2.a(15114);
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader(path);
            br = new BufferedReader(fr, 8 * 1024);
            String line;
            while ((line = br.readLine()) != null)
            {
                String[] arrayOfString = line.split(hienvt.w_2.a(15115));
                ui = Integer.parseInt(arrayOfString[1]);
                break;
            }

        } catch (Throwable e) {
            Logger.logException(hienvt.w_2.a(15116), e);
        } finally {
            if (fr != null) {
               try{ fr.close(); }
               catch (Throwable e2){}
            }
            if (br != null) {
               try{ br.close(); }
               catch (Throwable e2){}
            }
        }

        return String.valueOf(ui);
    }

    /**
     * Makes no device query and returns the value from hienvt.w_2.a(15085) as is.
     */
    @SuppressLint({"HardwareIds","MissingPermission"})
    public static String getPlatformName() {
        return hienvt.w_2.a(15085);
    }
}
