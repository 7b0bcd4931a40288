/*
 * Collects a broad snapshot of app, build, CPU, SIM, phone, network, battery, settings and
 * runtime-environment properties, and returns it as a map from label key to a two-entry map
 * holding the value and a reliability rating. A caller gets the singleton through getInstance, may
 * supply extra paths and class names through initRiskPaths and initRiskClassNames, and then calls
 * collectDeviceInfo. On the first call, getDeviceInfo runs every collector, and each one writes
 * through putLabel into mDeviceInfo; initReliability then fills mReliability, and
 * createDeviceInfoRes joins the two maps. Every key, path and literal is fetched from
 * StringDecoder by numeric index. The application context, the singleton and the label map are
 * shared across calls until release resets them.
 */
package drabelio.ap.com.toolkit.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.NetworkUtil;
import com.alipay.alipaysecuritysdk.modules.core.DeviceInfo2;
import com.alipay.zoloz.toyger.face.SgomInfoManager;
import com.alipay.zoloz.utils.DrmIdCollector;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import hienvt.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoUtil {
    private static final String BATTERY_CAPACITY_METHOD_NAME = null;
    private static final String POWER_PROFILE_CLASS_NAME = null;
    private static final String TAG = null;
    @SuppressLint("StaticFieldLeak")
    private static volatile DeviceInfoUtil instance;
    /**
     * Application context shared by every collector; collectDeviceInfo returns without collecting
     * while it is null.
     */
    private static Context mContext;
    /**
     * Last result built by createDeviceInfoRes, returned as is when there is no context.
     */
    private HashMap<String, HashMap<String, String>> mDeviceInfoRes;
    /**
     * Raw label key to value map; it is concurrent because collectGAID writes into it from a
     * background thread while collectDeviceInfo may be reading it.
     */
    private ConcurrentHashMap<String, String> mDeviceInfo;
    /**
     * Paths whose existence collectEmulatorLabel probes in array order.
     */
    String[] mEmulatorFolder;
    /**
     * Paths whose existence isRoot probes; any one present makes isRoot return true.
     */
    String[] mRootFolder;
    /**
     * Class names loaded by collectRiskClassNames; empty until initRiskClassNames replaces the
     * list, and null if that parse yields null.
     */
    private List<String> mRiskClassNames;
    /**
     * Paths checked by collectRiskPath; empty until initRiskPaths replaces the list.
     */
    private List<String> mRiskPaths;
    /**
     * Label key to reliability string, filled lazily by initReliability and used as a lookup in
     * createDeviceInfoRes.
     */
    private HashMap<String, String> mReliability;

    static {
        // Runs once when the class loads, so the decoder is ready before the constructor and the
        // collectors fetch any string.
        StringDecoder.init(DeviceInfoUtil.class, 593);
    }

    /**
     * Private so that getInstance is the only way to build an instance; it allocates every
     * collection up front, so later code never finds these fields null unless the init methods set
     * them.
     */
    private DeviceInfoUtil(Context context) {
        this.mDeviceInfo = new ConcurrentHashMap<String, String>();
        this.mReliability = new HashMap<String, String>();
        this.mDeviceInfoRes = new HashMap<String, HashMap<String, String>>();
        this.mRiskPaths = new ArrayList<String>();
        this.mRiskClassNames = new ArrayList<String>();
        // isRoot stops at the first of these ten paths that exists, so their order affects only
        // how many file checks run.
        this.mRootFolder = new String[]{StringDecoder.decode(4060), StringDecoder.decode(4061), StringDecoder.decode(4062), StringDecoder.decode(4063), StringDecoder.decode(4064), StringDecoder.decode(4065), StringDecoder.decode(4066), StringDecoder.decode(4067), StringDecoder.decode(4058), StringDecoder.decode(4059)};
        // collectEmulatorLabel records only the first existing entry, so the array order decides
        // which path is reported when several exist.
        this.mEmulatorFolder = new String[]{
                StringDecoder.decode(4070), StringDecoder.decode(4071), StringDecoder.decode(4072), StringDecoder.decode(4073), StringDecoder.decode(4074),
                StringDecoder.decode(4075), StringDecoder.decode(4076), StringDecoder.decode(4077), StringDecoder.decode(4078), StringDecoder.decode(4079),
                StringDecoder.decode(4080), StringDecoder.decode(4081), StringDecoder.decode(4082), StringDecoder.decode(4083), StringDecoder.decode(4084),
                StringDecoder.decode(4085), StringDecoder.decode(4086), StringDecoder.decode(4087), StringDecoder.decode(4088), StringDecoder.decode(4089),
                StringDecoder.decode(4090), StringDecoder.decode(4091), StringDecoder.decode(4092), StringDecoder.decode(4093), StringDecoder.decode(4094),
                StringDecoder.decode(4095), StringDecoder.decode(4096), StringDecoder.decode(4097), StringDecoder.decode(4098), StringDecoder.decode(4099),
                StringDecoder.decode(4100), StringDecoder.decode(4101), StringDecoder.decode(4102), StringDecoder.decode(4103), StringDecoder.decode(4104),
                StringDecoder.decode(4105), StringDecoder.decode(4106), StringDecoder.decode(4107), StringDecoder.decode(4108), StringDecoder.decode(4109),
                StringDecoder.decode(4110), StringDecoder.decode(4111), StringDecoder.decode(4112), StringDecoder.decode(4113), StringDecoder.decode(4114),
                StringDecoder.decode(4115), StringDecoder.decode(4116), StringDecoder.decode(4117), StringDecoder.decode(4118), StringDecoder.decode(4119),
                StringDecoder.decode(4120), StringDecoder.decode(4121), StringDecoder.decode(4122), StringDecoder.decode(4123), StringDecoder.decode(4124),
                StringDecoder.decode(4125), StringDecoder.decode(4126), StringDecoder.decode(4127), StringDecoder.decode(4128), StringDecoder.decode(4129),
                StringDecoder.decode(4130), StringDecoder.decode(4131), StringDecoder.decode(4132), StringDecoder.decode(4133), StringDecoder.decode(4134),
                StringDecoder.decode(4135), StringDecoder.decode(4136), StringDecoder.decode(4137), StringDecoder.decode(4138), StringDecoder.decode(4139),
                StringDecoder.decode(4140), StringDecoder.decode(4141), StringDecoder.decode(4142), StringDecoder.decode(4143), StringDecoder.decode(4144),
                StringDecoder.decode(4145), StringDecoder.decode(4146), StringDecoder.decode(4147), StringDecoder.decode(4148), StringDecoder.decode(4149),
                StringDecoder.decode(4150), StringDecoder.decode(4151), StringDecoder.decode(4152), StringDecoder.decode(4153), StringDecoder.decode(4154),
                StringDecoder.decode(4155), StringDecoder.decode(4156), StringDecoder.decode(4157), StringDecoder.decode(4158),
                StringDecoder.decode(4068), StringDecoder.decode(4069)};
        if (context != null) {
            // Only the application context is kept in the static field, so a passed Activity is
            // not held for the life of the process.
            DeviceInfoUtil.mContext = context.getApplicationContext();
        } else {
            DeviceInfoUtil.mContext = null;
        }
    }

    /**
     * Writes package, label, version, SDK, process, signature, timing, USB, install time, flag and
     * task labels in sequence. A NameNotFoundException from the first lookup leaves the method
     * before any later label is written, and getDeviceInfo absorbs it.
     */
    private void collectAppInfo() throws PackageManager.NameNotFoundException {
        final String packageName = DeviceInfoUtil.mContext.getPackageName();
        this.putLabel(StringDecoder.decode(4159), packageName);
        final PackageManager packageManager = DeviceInfoUtil.mContext.getPackageManager();
        // The cast to String assumes the label is a plain String; a styled CharSequence would
        // throw ClassCastException and stop the method here.
        final String applicationLabel = (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
        this.putLabel(StringDecoder.decode(4160), applicationLabel);
        final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        // Joins versionCode and versionName with a decoded separator, e.g. 42 and "1.2" give "42",
        // the separator, then "1.2".
        String info = packageInfo.versionCode + StringDecoder.decode(4161) + packageInfo.versionName;
        this.putLabel(StringDecoder.decode(4162), info);
        info = String.valueOf(Build.VERSION.SDK_INT);
        this.putLabel(StringDecoder.decode(4163), info);
        final int myPid = android.os.Process.myPid();
        final String activityService = StringDecoder.decode(4164);
        final ActivityManager activityManager = (ActivityManager)DeviceInfoUtil.mContext.getSystemService(activityService);
        // The decoded default serves two labels: the process name when no running process matches
        // this pid, and the task label when no app task is listed.
        String activeProcessName = StringDecoder.decode(4165);
        String processName = activeProcessName;
        if (activityManager != null) {
            // Scans running processes for this app's pid and stops at the first match.
            for (final ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == myPid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        }
        this.putLabel(StringDecoder.decode(4166), processName);
        try {
            // Hex digest of the first signing certificate
            final byte[] byteArray = packageManager.getPackageInfo(packageName, 64).signatures[0].toByteArray();
            // The digest algorithm is named by a decoded string; if it is unavailable, the
            // exception is caught below and only the signature label is skipped.
            final byte[] digest = MessageDigest.getInstance(StringDecoder.decode(4167)).digest(byteArray);
            final StringBuilder sb = new StringBuilder();
            // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 becomes "ff"; a byte
            // such as 0x0A yields the single character "a", which gets the decoded pad in front of
            // it first.
            for (int length = digest.length, i = 0; i < length; ++i) {
                final String hexString = Integer.toHexString(digest[i] & 0xFF);
                if (hexString.length() == 1) {
                    sb.append(StringDecoder.decode(4168));
                }
                sb.append(hexString);
            }
            info = sb.toString();
            this.putLabel(StringDecoder.decode(4169), info);
        }
        catch (Exception ex) {}
        final long currentTimeMillis = System.currentTimeMillis();
        // Boot time is derived as wall-clock now minus time since boot, e.g. now 1,000,000 ms and
        // elapsed 400,000 ms give a Date at 600,000 ms.
        final Date date = new Date(currentTimeMillis - SystemClock.elapsedRealtime());
        this.putLabel(StringDecoder.decode(4170), String.valueOf(currentTimeMillis));
        this.putLabel(StringDecoder.decode(4171), date.toString());
        info = String.valueOf(SystemClock.elapsedRealtime());
        this.putLabel(StringDecoder.decode(4172), info);
        // isUsbConnected also writes its own boolean label as a side effect before returning the
        // text stored here.
        this.putLabel(StringDecoder.decode(4173), this.isUsbConnected());
        info = String.valueOf(packageInfo.versionCode);
        this.putLabel(StringDecoder.decode(4174), info);
        info = new Date(packageInfo.firstInstallTime).toString();
        this.putLabel(StringDecoder.decode(4175), info);
        info = new Date(packageInfo.lastUpdateTime).toString();
        this.putLabel(StringDecoder.decode(4176), info);
        int flags;
        try {
            // Flag 128 requests metadata. If the package lookup fails, flags becomes -1 with every
            // bit set, and getFlag then takes its first branch.
            flags = packageManager.getApplicationInfo(packageName, 128).flags;
        }
        catch (PackageManager.NameNotFoundException ex2) {
            flags = -1;
        }
        info = this.getFlag(flags);
        this.putLabel(StringDecoder.decode(4177), info);
        // True only when a monkey test harness drives the device.
        info = String.valueOf(ActivityManager.isUserAMonkey());
        this.putLabel(StringDecoder.decode(4178), info);
        final ActivityManager activityManager2 = (ActivityManager)DeviceInfoUtil.mContext.getSystemService(activityService);
        List<ActivityManager.AppTask> appTasks = null;
        if (activityManager2 != null) {
            // getAppTasks lists only this app's own tasks; with no manager, the list stays null
            // and the loop is skipped.
            appTasks = activityManager2.getAppTasks();
        }
        if (appTasks != null) {
            for (final ActivityManager.AppTask appTask : appTasks) {
                final String string = appTask.getTaskInfo().toString();
                // Extraction starts 18 characters after the position where the first decoded
                // marker begins and ends just after the next occurrence of the second marker,
                // inclusive because of the +1. Each task overwrites the variable, so the last task
                // listed wins.
                final int n2 = string.indexOf(StringDecoder.decode(4179)) + 18;
                activeProcessName = string.substring(n2, string.indexOf(StringDecoder.decode(4180), n2) + 1);
            }
        }
        this.putLabel(StringDecoder.decode(4181), activeProcessName);
    }

    /**
     * Reads battery properties from the sticky battery intent and BatteryManager, mapping numeric
     * states to decoded texts through fixed arrays. Any numeric state outside an array's range is
     * stored as decode2 instead.
     */
    private void collectBatteryInfo() {
        final int n = Build.VERSION.SDK_INT;
        final BatteryManager batteryManager = (BatteryManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4182));
        final IntentFilter intentFilter = new IntentFilter(StringDecoder.decode(4183));
        // With a null receiver, registerReceiver only returns the current sticky intent and
        // registers nothing, so there is nothing to unregister afterwards.
        final Intent registerReceiver = DeviceInfoUtil.mContext.registerReceiver(null, intentFilter, null, null);
        int intExtra2;
        int intExtra3;
        int intExtra4;
        if (registerReceiver != null) {
            intExtra2 = registerReceiver.getIntExtra(StringDecoder.decode(4184), 0);
            intExtra3 = registerReceiver.getIntExtra(StringDecoder.decode(4185), -1);
            intExtra4 = registerReceiver.getIntExtra(StringDecoder.decode(4186), 0);
        }
        else {
            // Without an intent all three readings become 0, which the lookups below map to index
            // 0, not to the out-of-range text.
            intExtra2 = 0;
            intExtra3 = 0;
            intExtra4 = 0;
        }
        boolean b = false;
        // The flag is true whenever property 4 reads non-zero, e.g. 57 gives true and 0 gives
        // false.
        if (batteryManager != null && batteryManager.getIntProperty(4) != 0) {
            b = true;
        }
        final String[] array = { StringDecoder.decode(4189), StringDecoder.decode(4190), StringDecoder.decode(4191), StringDecoder.decode(4192), StringDecoder.decode(4187), StringDecoder.decode(4188) };
        int intProperty;
        // Property 6 is only queried from API 26; below that, 0 selects array[0].
        if (n >= 26 && batteryManager != null) {
            intProperty = batteryManager.getIntProperty(6);
        }
        else {
            intProperty = 0;
        }
        final String decode = StringDecoder.decode(4193);
        final String decode2 = StringDecoder.decode(4194);
        // The range check keeps the lookup inside the six entries, e.g. 2 selects decode(4191),
        // while 6 or -1 store decode2.
        if (intProperty < 6 && intProperty >= 0) {
            this.putLabel(decode, array[intProperty]);
        }
        else {
            this.putLabel(decode, decode2);
        }
        int intExtra5 = 0;
        String stringExtra;
        if (registerReceiver != null) {
            intExtra5 = registerReceiver.getIntExtra(StringDecoder.decode(4195), -1);
            stringExtra = registerReceiver.getStringExtra(StringDecoder.decode(4196));
        }
        else {
            stringExtra = null;
        }
        // Index 0 and index 3 both hold decode(4199), so those two readings produce the same label
        // text.
        final String[] array2 = { StringDecoder.decode(4199), StringDecoder.decode(4200), StringDecoder.decode(4197), StringDecoder.decode(4199), StringDecoder.decode(4198) };
        final String[] array3 = { StringDecoder.decode(4203), StringDecoder.decode(4204), StringDecoder.decode(4205), StringDecoder.decode(4206), StringDecoder.decode(4207), StringDecoder.decode(4208), StringDecoder.decode(4201), StringDecoder.decode(4202) };
        final String decode3 = StringDecoder.decode(4209);
        // Accepts 0 to 7 for the eight entries of array3; a missing extra reads as 0 here, not -1.
        if (intExtra4 < array3.length && intExtra4 >= 0) {
            this.putLabel(decode3, array3[intExtra4]);
        }
        else {
            this.putLabel(decode3, decode2);
        }
        this.putLabel(StringDecoder.decode(4210), String.valueOf(b));
        String s;
        if (registerReceiver != null) {
            // A present intent without this extra stores "-1", while a missing intent stores "0",
            // so the two cases stay distinguishable.
            s = String.valueOf(registerReceiver.getIntExtra(StringDecoder.decode(4211), -1));
        }
        else {
            s = "0";
        }
        this.putLabel(StringDecoder.decode(4212), s);
        String s2;
        if (registerReceiver != null) {
            s2 = String.valueOf(registerReceiver.getIntExtra(StringDecoder.decode(4213), -1));
        }
        else {
            s2 = "0";
        }
        this.putLabel(StringDecoder.decode(4214), s2);
        final String decode4 = StringDecoder.decode(4215);
        // intExtra5 defaults to -1 when the extra is missing and to 0 when there is no intent, so
        // those cases store decode2 and array2[0] respectively.
        if (intExtra5 < array2.length && intExtra5 >= 0) {
            this.putLabel(decode4, array2[intExtra5]);
        }
        else {
            this.putLabel(decode4, decode2);
        }
        // Stored as read, with no mapping: -1 when the extra is missing and 0 when there is no
        // intent.
        this.putLabel(StringDecoder.decode(4216), String.valueOf(intExtra3));
        this.putLabel(StringDecoder.decode(4217), String.valueOf(intExtra2));
        this.putLabel(StringDecoder.decode(4218), stringExtra);
        // Last step on purpose: getBatteryTotalCapacity rethrows any failure unchecked, so every
        // earlier battery label is already stored when getDeviceInfo catches it.
        this.putLabel(StringDecoder.decode(4219), this.getBatteryTotalCapacity());
    }

    /**
     * Copies Build and Build.VERSION fields into labels one to one; null fields become putLabel's
     * placeholder.
     */
    private void collectBuildInfo() {
        this.putLabel(StringDecoder.decode(4220), Build.VERSION.INCREMENTAL);
        this.putLabel(StringDecoder.decode(4221), Build.VERSION.SECURITY_PATCH);
        this.putLabel(StringDecoder.decode(4222), Build.FINGERPRINT);
        this.putLabel(StringDecoder.decode(4223), Build.HARDWARE);
        this.putLabel(StringDecoder.decode(4224), Build.HOST);
        String s = String.valueOf(Build.TIME);
        this.putLabel(StringDecoder.decode(4225), s);
        this.putLabel(StringDecoder.decode(4226), Build.DEVICE);
        this.putLabel(StringDecoder.decode(4227), Build.MODEL);
        this.putLabel(StringDecoder.decode(4228), Build.BRAND);
        this.putLabel(StringDecoder.decode(4229), Build.PRODUCT);
        final ArrayList<String> list = new ArrayList<String>();
        // The copied list's toString gives the bracketed, comma-separated form, e.g. "[arm64-v8a,
        // armeabi-v7a]".
        list.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        s = list.toString();
        this.putLabel(StringDecoder.decode(4230), s);
        this.putLabel(StringDecoder.decode(4231), Build.DISPLAY);
        this.putLabel(StringDecoder.decode(4232), Build.ID);
        this.putLabel(StringDecoder.decode(4233), Build.MANUFACTURER);
        this.putLabel(StringDecoder.decode(4234), Build.BOARD);
        this.putLabel(StringDecoder.decode(4235), Build.BOOTLOADER);
        this.putLabel(StringDecoder.decode(4236), Build.getRadioVersion());
        this.putLabel(StringDecoder.decode(4237), Build.TAGS);
        this.putLabel(StringDecoder.decode(4238), Build.USER);
    }

    private void collectCameraInfo() {
        // Copies every entry of the collector's map into labels; null values are replaced by
        // putLabel.
        for (final Map.Entry<String, String> entry : new CameraInfoCollector(DeviceInfoUtil.mContext).collectCameraInfo().entrySet()) {
            this.putLabel(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Combines the processor count, values parsed from the text file at cpuInfoPath, several other
     * files read through readFile, and a system property. A failed read leaves the parsed labels
     * as empty strings rather than skipping them.
     */
    private void collectCpuInfo() {
        final String processorPrefix = StringDecoder.decode(4239);
        final String cpuInfoPath = StringDecoder.decode(4240);
        this.putLabel(StringDecoder.decode(4241), String.valueOf(Runtime.getRuntime().availableProcessors()));
        final StringBuilder sb = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();
        // Shared fallback for the marker line value and for the system property lookup below.
        final String defaultValue = StringDecoder.decode(4242);
        String s2 = defaultValue;
        BufferedReader br = null;
        // Read failures are ignored; other errors still propagate after the reader is closed
        try {
            br = new BufferedReader(new FileReader(cpuInfoPath));
            String line;
            while ((line = br.readLine()) != null) {
                final String separator = StringDecoder.decode(4244);
                if (line.contains(StringDecoder.decode(4243))) {
                    // Takes the text after the first separator; the last matching line wins.
                    s2 = line.split(separator)[1].trim();
                }
                if (line.startsWith(processorPrefix)) {
                    // Values from every matching line are appended with nothing between them, so
                    // two matches "a" and "b" are stored as "ab".
                    sb.append(line.substring(line.indexOf(separator) + 1).trim());
                }
                else if (line.startsWith(StringDecoder.decode(4245))) {
                    sb2.append(line.substring(line.indexOf(separator) + 1).trim());
                }
            }
        }
        catch (IOException ex) {}
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException ex) {}
            }
        }
        this.putLabel(StringDecoder.decode(4246), sb2.toString());
        // The decoded prefix doubles as the label key.
        this.putLabel(processorPrefix, sb.toString());
        this.putLabel(StringDecoder.decode(4247), Build.HARDWARE);
        // readFile returns distinct decoded texts for a missing file, a denied read and other I/O
        // errors, and these are stored as the values.
        String value = this.readFile(StringDecoder.decode(4248));
        this.putLabel(StringDecoder.decode(4249), value);
        value = this.readFile(StringDecoder.decode(4250));
        this.putLabel(StringDecoder.decode(4251), value);
        value = this.readFile(StringDecoder.decode(4252));
        this.putLabel(StringDecoder.decode(4253), value);
        value = SystemInfoHelper.getSystemProperty(StringDecoder.decode(4254), defaultValue);
        this.putLabel(StringDecoder.decode(4255), value);
        this.putLabel(StringDecoder.decode(4256), Build.MODEL);
        this.putLabel(StringDecoder.decode(4257), s2);
        value = this.readFile(StringDecoder.decode(4258));
        this.putLabel(StringDecoder.decode(4259), value);
        // Existence is stored on its own, so an empty processor label can be told apart from a
        // missing file.
        value = String.valueOf(new File(cpuInfoPath).exists());
        this.putLabel(StringDecoder.decode(4260), value);
    }

    /**
     * Forwards identifiers from DeviceIdCollector, mixing its static and instance methods; the
     * instance reads through this context's ContentResolver.
     */
    private void collectDeviceId() {
        this.putLabel(StringDecoder.decode(4261), DrmIdCollector.getDrmUid());
        final DeviceIdCollector deviceIdCollector = new DeviceIdCollector(DeviceInfoUtil.mContext.getContentResolver());
        this.putLabel(StringDecoder.decode(4262), deviceIdCollector.getVbMetaDigest());
        this.putLabel(StringDecoder.decode(4263), deviceIdCollector.getGsfId());
        this.putLabel(StringDecoder.decode(4264), String.valueOf(DeviceIdCollector.isDeviceInfoTampered()));
    }

    @RequiresApi(api = 21)
    private void collectEmulatorLabel() {
        // Stops at the first existing path; if none exists, no label is written.
        for (int length = this.mEmulatorFolder.length, i = 0; i < length; ++i) {
            if (new File(this.mEmulatorFolder[i]).exists()) {
                this.putLabel(StringDecoder.decode(4265), this.mEmulatorFolder[i]);
                break;
            }
        }
    }

    @SuppressLint({"HardwareIds"})
    private void collectNetworkInfo() {
        final WifiManager wifiManager = (WifiManager)DeviceInfoUtil.mContext.getApplicationContext().getSystemService(StringDecoder.decode(4266));
        final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // Subnet mask, one octet per byte
        final String format = String.format(StringDecoder.decode(4267), new Object[] { dhcpInfo.netmask & 0xFF, dhcpInfo.netmask >> 8 & 0xFF, dhcpInfo.netmask >> 16 & 0xFF, dhcpInfo.netmask >> 24 & 0xFF });
        this.putLabel(StringDecoder.decode(4268), format);
        this.putLabel(StringDecoder.decode(4270), System.getProperty(StringDecoder.decode(4269)));
        this.putLabel(StringDecoder.decode(4272), System.getProperty(StringDecoder.decode(4271)));
        final ArrayList<String> list = new ArrayList<String>();
        // Zero is PackageManager.PERMISSION_GRANTED; without the permission the whole scan and
        // connection block is skipped, and no placeholder is written for its keys.
        if (ContextCompat.checkSelfPermission(DeviceInfoUtil.mContext, StringDecoder.decode(4273)) == PackageManager.PERMISSION_GRANTED) {
            final Iterator<ScanResult> iterator = wifiManager.getScanResults().iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next().BSSID);
            }
            String s = list.toString();
            this.putLabel(StringDecoder.decode(4274), s);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            this.putLabel(StringDecoder.decode(4275), connectionInfo.getMacAddress());
            this.putLabel(StringDecoder.decode(4276), connectionInfo.getSSID());
            this.putLabel(StringDecoder.decode(4277), connectionInfo.getBSSID());
            // The same converted address is stored under two decoded keys.
            s = this.intToIp(connectionInfo.getIpAddress());
            this.putLabel(StringDecoder.decode(4278), s);
            s = this.intToIp(connectionInfo.getIpAddress());
            this.putLabel(StringDecoder.decode(4279), s);
        }
        this.putLabel(StringDecoder.decode(4281), System.getProperty(StringDecoder.decode(4280)));
    }

    /**
     * Stores one constant decoded value, then a series of properties, file contents, directory
     * listings, loaded libraries and the user app list.
     */
    private void collectOtherInfo() {
        this.putLabel(StringDecoder.decode(4282), StringDecoder.decode(4283));
        this.putLabel(StringDecoder.decode(4284), this.isUseDeviceLock());
        this.putLabel(StringDecoder.decode(4286), this.getProp(StringDecoder.decode(4285)));
        this.putLabel(StringDecoder.decode(4288), this.getProp(StringDecoder.decode(4287)));
        this.putLabel(StringDecoder.decode(4290), System.getProperty(StringDecoder.decode(4289)));
        this.putLabel(StringDecoder.decode(4292), System.getProperty(StringDecoder.decode(4291)));
        this.putLabel(StringDecoder.decode(4294), this.getProp(StringDecoder.decode(4293)));
        this.putLabel(StringDecoder.decode(4295), this.getBootloaderProp());
        this.putLabel(StringDecoder.decode(4297), this.readFile(StringDecoder.decode(4296)));
        // The value is a JSON array string from getLoadedLibraries, "[]" when the maps content is
        // unavailable.
        this.putLabel(StringDecoder.decode(4298), getLoadedLibraries());
        this.putLabel(StringDecoder.decode(4300), this.readFile(StringDecoder.decode(4299)));
        this.putLabel(StringDecoder.decode(4302), this.readFile(StringDecoder.decode(4301)));
        this.putLabel(StringDecoder.decode(4304), this.showDir(StringDecoder.decode(4303)));
        this.putLabel(StringDecoder.decode(4306), this.readFile(StringDecoder.decode(4305)));
        this.putLabel(StringDecoder.decode(4308), this.showDir(StringDecoder.decode(4307)));
        this.putLabel(StringDecoder.decode(4310), this.showDir(StringDecoder.decode(4309)));
        // The list's toString gives "[a, b]"; from API 30 on, getAppLists returns an empty list,
        // so this is "[]".
        final String s = this.getAppLists().toString();
        this.putLabel(StringDecoder.decode(4311), s);
    }

    /**
     * Gathers font, GL, memory, storage, display, power, sensor, location and cell labels.
     * Location and cell labels depend on two decoded permissions; without them, all three keys get
     * the same decoded placeholder.
     */
    private void collectPhoneInfo() {
        final TelephonyManager telephonyManager = (TelephonyManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4312));
        final Typeface default1 = Typeface.defaultFromStyle(0);
        // Stores the hash code of the default font instance rather than any font attribute.
        this.putLabel(StringDecoder.decode(4313), String.valueOf(default1.hashCode()));
        String string = Settings.Secure.getString(DeviceInfoUtil.mContext.getContentResolver(), StringDecoder.decode(4314));
        this.putLabel(StringDecoder.decode(4315), string);
        final ActivityManager activityManager = (ActivityManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4316));
        ConfigurationInfo deviceConfigurationInfo;
        if (activityManager != null) {
            deviceConfigurationInfo = activityManager.getDeviceConfigurationInfo();
        }
        else {
            deviceConfigurationInfo = null;
        }
        int reqGlEsVersion;
        if (deviceConfigurationInfo != null) {
            // reqGlEsVersion packs the major version in the high 16 bits and the minor version in
            // the low 16 bits, e.g. 0x00030002 is OpenGL ES 3.2; it is stored as the decimal
            // 196610.
            reqGlEsVersion = deviceConfigurationInfo.reqGlEsVersion;
        }
        else {
            reqGlEsVersion = 0;
        }
        this.putLabel(StringDecoder.decode(4317), String.valueOf(reqGlEsVersion));
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            // Without an ActivityManager, the MemoryInfo fields keep their default 0 and both
            // memory labels read "0".
            activityManager.getMemoryInfo(memoryInfo);
        }
        final long n = memoryInfo.totalMem;
        final long n2 = memoryInfo.availMem;
        this.putLabel(StringDecoder.decode(4318), String.valueOf(n));
        this.putLabel(StringDecoder.decode(4319), String.valueOf(n2));
        final StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        final long blockSizeLong = statFs.getBlockSizeLong();
        // Bytes equal blocks times block size, e.g. 1000 blocks of 4096 bytes give 4,096,000.
        final long n3 = statFs.getBlockCountLong() * blockSizeLong;
        final long n4 = statFs.getAvailableBlocksLong() * blockSizeLong;
        this.putLabel(StringDecoder.decode(4320), String.valueOf(n3));
        this.putLabel(StringDecoder.decode(4321), String.valueOf(n4));
        final StatFs statFs2 = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Sums RAM total, data partition total and external storage total into one byte count.
        this.putLabel(StringDecoder.decode(4322), String.valueOf(n + n3 + statFs2.getBlockCountLong() * statFs2.getBlockSizeLong()));
        final DisplayMetrics displayMetrics = DeviceInfoUtil.mContext.getResources().getDisplayMetrics();
        final String separator = StringDecoder.decode(4323);
        // Width and height in pixels around a decoded separator, e.g. 1080, the separator, 2400;
        // the same separator later joins latitude and longitude.
        final String s2 = displayMetrics.widthPixels + separator + displayMetrics.heightPixels;
        this.putLabel(StringDecoder.decode(4324), s2);
        final ContentResolver contentResolver = DeviceInfoUtil.mContext.getContentResolver();
        final String settingName = StringDecoder.decode(4325);
        // The decoded setting name is used as both the lookup and the label key; -1 means the
        // setting is absent.
        this.putLabel(settingName, String.valueOf(Settings.System.getInt(contentResolver, settingName, -1)));
        final PowerManager powerManager = (PowerManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4326));
        final boolean interactive = powerManager != null && powerManager.isInteractive();
        this.putLabel(StringDecoder.decode(4327), String.valueOf(interactive));
        final SensorManager sensorManager = (SensorManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4328));
        List<Sensor> list2 = null;
        if (sensorManager != null) {
            // -1 is Sensor.TYPE_ALL, so every sensor is listed; no label is written if there is no
            // SensorManager.
            list2 = sensorManager.getSensorList(-1);
        }
        if (list2 != null) {
            this.putLabel(StringDecoder.decode(4329), list2.toString());
        }
        final LocationManager locationManager = (LocationManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4330));
        final Criteria criteria = new Criteria();
        String bestProvider = null;
        if (locationManager != null) {
            // Passing false lets a disabled provider be chosen as well.
            bestProvider = locationManager.getBestProvider(criteria, false);
        }
        if (ContextCompat.checkSelfPermission(DeviceInfoUtil.mContext, StringDecoder.decode(4331)) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(DeviceInfoUtil.mContext, StringDecoder.decode(4335)) == PackageManager.PERMISSION_GRANTED) {
            final Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
            String s4 = StringDecoder.decode(4336);
            String s3;
            if (lastKnownLocation != null) {
                // Latitude and longitude joined by the separator; with no last known fix, the
                // decoded default s4 is stored.
                s3 = lastKnownLocation.getLatitude() + separator + lastKnownLocation.getLongitude();
            }
            else {
                s3 = s4;
            }
            this.putLabel(StringDecoder.decode(4334), s3);
            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            if (allCellInfo == null) {
                allCellInfo = new ArrayList<CellInfo>();
            }
            if (allCellInfo.size() != 0) {
                // s4 keeps its decoded default when the list is empty; otherwise it becomes the
                // first cell's toString.
                s4 = allCellInfo.get(0).toString();
            }
            // Every LTE cell writes its JSON under the same key, so only the last LTE cell in the
            // list remains.
            for (final CellInfo cellInfo : allCellInfo) {
                if (cellInfo instanceof CellInfoLte) {
                    final CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
                    final CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                    final CellSignalStrengthLte cellSignalStrength = cellInfoLte.getCellSignalStrength();
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put(StringDecoder.decode(4337), cellIdentity.getMnc());
                    jsonObject.put(StringDecoder.decode(4338), cellIdentity.getTac());
                    jsonObject.put(StringDecoder.decode(4339), cellIdentity.getCi());
                    jsonObject.put(StringDecoder.decode(4340), cellIdentity.getPci());
                    jsonObject.put(StringDecoder.decode(4341), cellSignalStrength.getDbm());
                    jsonObject.put(StringDecoder.decode(4342), cellIdentity.getEarfcn());
                    this.putLabel(StringDecoder.decode(4333), jsonObject.toJSONString());
                }
            }
            this.putLabel(StringDecoder.decode(4332), s4);
        }
        else {
            final String decode = StringDecoder.decode(4343);
            this.putLabel(StringDecoder.decode(4334), decode);
            this.putLabel(StringDecoder.decode(4332), decode);
            this.putLabel(StringDecoder.decode(4333), decode);
        }
    }

    /**
     * Parses "key" or "key" plus separator plus "rating" entries into mReliability. For example,
     * "k" stores k as "3", while "k", the separator and "5" store k as "5". Because String.split
     * drops trailing empty parts, an entry ending with the separator also gets "3".
     */
    private void collectReliabilityMap(final String[] entries) {
        // Entries without a separator get the default reliability 3
        for (int length = entries.length, i = 0; i < length; ++i) {
            final String[] split = entries[i].split(StringDecoder.decode(4344));
            if (split.length == 1) {
                this.mReliability.put(split[0], String.valueOf(3));
            }
            else if (split.length == 2) {
                // Entries that split into three or more parts are skipped entirely.
                this.mReliability.put(split[0], split[1]);
            }
        }
    }

    private void collectRiskClassNames() {
        // Guards against initRiskClassNames having set the list to null.
        if (this.mRiskClassNames == null) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        for (final String key : this.mRiskClassNames) {
            try {
                // Class.forName also runs the class's static initializer when it loads; only
                // ClassNotFoundException is mapped to 0, so other loading errors leave the loop.
                Class.forName(key);
                jsonObject.put(key, 1);
            }
            catch (ClassNotFoundException ex) {
                jsonObject.put(key, 0);
            }
        }
        // The JSON object maps each name to 1 or 0 and is stored base64-encoded, e.g. {"a.B":1} is
        // stored as its base64 text.
        this.putLabel(StringDecoder.decode(4345), this.encodeToBase64(jsonObject.toString()));
    }

    /**
     * Records network details (type, netmask, DNS, gateway, proxy, VPN state), a secure setting,
     * and the boolean outcomes of several environment checks. The detectors it calls are only
     * invoked here; their results go in as strings.
     */
    private void collectRiskLabel() {
        final String string = String.valueOf(false);
        // Always stores "false" under this key.
        this.putLabel(StringDecoder.decode(4346), string);
        // Records only whether the decoded property exists, not its value.
        this.putLabel(StringDecoder.decode(4348), String.valueOf(System.getProperty(StringDecoder.decode(4347)) != null));
        final ConnectivityManager connectivityManager = (ConnectivityManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4349));
        // connectivityManager is used here before the null check further down, so a missing
        // manager throws at this line and ends the method.
        final Network activeNetwork = connectivityManager.getActiveNetwork();
        this.putLabel(StringDecoder.decode(4350), NetworkUtil.getNetworkType(DeviceInfoUtil.mContext));
        final LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
        final List<RouteInfo> routes = linkProperties != null ? linkProperties.getRoutes() : new ArrayList<RouteInfo>();
        final List<InetAddress> dnsServers = linkProperties != null ? linkProperties.getDnsServers() : new ArrayList<InetAddress>();
        final List<LinkAddress> linkAddresses = linkProperties != null ? linkProperties.getLinkAddresses() : new ArrayList<LinkAddress>();
        // Every link address writes to the same key, so the last address's netmask remains.
        for (final LinkAddress linkAddress : linkAddresses) {
            // Prefix length as a four-byte netmask
            final int mask = -1 << 32 - linkAddress.getPrefixLength();
            // Breaks the mask into four big-endian bytes, e.g. prefix 24 gives -1 << 8 =
            // 0xFFFFFF00, so the bytes are 255, 255, 255, 0 and the text is 255.255.255.0. Java
            // masks the shift distance to five bits, so prefix 0 shifts by 0 and yields all ones.
            final byte[] bytes = { (byte)(mask >> 24 & 0xFF), (byte)(mask >> 16 & 0xFF), (byte)(mask >> 8 & 0xFF), (byte)(mask & 0xFF) };
            try {
                final InetAddress byAddress = InetAddress.getByAddress(bytes);
                this.putLabel(StringDecoder.decode(4351), byAddress.getHostAddress());
            }
            catch (UnknownHostException ex) {}
        }
        // Each address is appended by its toString followed by a decoded separator, so the
        // separator also trails the last entry.
        final StringBuilder sb = new StringBuilder();
        for (final InetAddress inetAddress : dnsServers) {
            sb.append(inetAddress);
            sb.append(StringDecoder.decode(4352));
        }
        final String s = StringDecoder.decode(4354);
        // After joining, every occurrence of one decoded substring is replaced by another.
        this.putLabel(StringDecoder.decode(4355), sb.toString().replace(StringDecoder.decode(4353), s));
        String hostAddress = s;
        // Takes the first default route's gateway; with none, the decoded text s is stored.
        for (final RouteInfo routeInfo : routes) {
            if (routeInfo.isDefaultRoute()) {
                hostAddress = routeInfo.getGateway().getHostAddress();
                break;
            }
        }
        this.putLabel(StringDecoder.decode(4356), hostAddress);
        final String defaultHost = Proxy.getDefaultHost();
        final int defaultPort = Proxy.getDefaultPort();
        // Host and port are joined by a decoded separator; a null host becomes the text "null"
        // through string concatenation.
        this.putLabel(StringDecoder.decode(4358), defaultHost + StringDecoder.decode(4357) + defaultPort);
        NetworkInfo networkInfo;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        else {
            networkInfo = null;
        }
        // 17 is ConnectivityManager.TYPE_VPN, so this records whether the active network is a VPN.
        this.putLabel(StringDecoder.decode(4359), String.valueOf(networkInfo != null && networkInfo.getType() == 17));
        final int int1 = Settings.Secure.getInt(DeviceInfoUtil.mContext.getContentResolver(), StringDecoder.decode(4360), 0);
        this.putLabel(StringDecoder.decode(4361), String.valueOf(int1));
        // The raw setting and its equality with 1 are stored under separate keys, e.g. 1 gives "1"
        // and "true".
        this.putLabel(StringDecoder.decode(4362), String.valueOf(int1 == 1));
        // isRoot may start a process and call getProp, so this step can block on process I/O.
        this.putLabel(StringDecoder.decode(4363), String.valueOf(this.isRoot()));
        this.putLabel(StringDecoder.decode(4364), String.valueOf(DeviceInfo2.isEmulator()));
        this.putLabel(StringDecoder.decode(4365), CommandUtil.excuteCommand());
        this.putLabel(StringDecoder.decode(4366), String.valueOf(SgomInfoManager.isSELinuxEnforcing()));
        this.putLabel(StringDecoder.decode(4367), String.valueOf(DebugDetector.detectAllDebugFlags(DeviceInfoUtil.mContext)));
        this.putLabel(StringDecoder.decode(4368), String.valueOf(MagiskDetector.detectAllMagiskIndicators(DeviceInfoUtil.mContext)));
        this.putLabel(StringDecoder.decode(4369), String.valueOf(FridaDetector.detectFrida()));
        this.putLabel(StringDecoder.decode(4370), String.valueOf(XposedDetector.detectAllXposedIndicators(DeviceInfoUtil.mContext)));
    }

    /**
     * Writes a base64 JSON object that maps each configured path to one of two decoded texts for
     * exists or missing.
     */
    private void collectRiskPath() {
        if (this.mRiskPaths == null) {
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        for (final String key : this.mRiskPaths) {
            // A duplicate path in the list collapses to one JSON key.
            jsonObject.put(key, new File(key).exists() ? StringDecoder.decode(4371) : StringDecoder.decode(4372));
        }
        this.putLabel(StringDecoder.decode(4373), this.encodeToBase64(jsonObject.toString()));
    }

    @SuppressLint({"HardwareIds"})
    private void collectSIMInfo() {
        final TelephonyManager telephonyManager = (TelephonyManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4374));
        final SubscriptionManager subscriptionManager = (SubscriptionManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4375));
        if (subscriptionManager != null) {
            List<SubscriptionInfo> list = new ArrayList<SubscriptionInfo>();
            // Zero is PERMISSION_GRANTED; the list returned here replaces the empty default.
            if (ContextCompat.checkSelfPermission(DeviceInfoUtil.mContext, StringDecoder.decode(4376)) == PackageManager.PERMISSION_GRANTED) {
                list = subscriptionManager.getActiveSubscriptionInfoList();
            }
            if (list == null) {
                list = new ArrayList<SubscriptionInfo>();
            }
            for (int i = 0; i < list.size(); ++i) {
                final String phoneTypeKey = StringDecoder.decode(4377);
                final String networkTypeKey = StringDecoder.decode(4378);
                final String reflectedValueKey = StringDecoder.decode(4379);
                final String mccKey = StringDecoder.decode(4380);
                final String iccIdKey = StringDecoder.decode(4381);
                final String subscriptionIdKey = StringDecoder.decode(4382);
                final String carrierNameKey = StringDecoder.decode(4383);
                String phoneType = StringDecoder.decode(4384);
                // Key suffixes are 1-based, so slot 0 writes keys ending in "1".
                final int index = i + 1;
                if (i < list.size()) {
                    final String string = list.get(i).getCarrierName().toString();
                    final String string2 = String.valueOf(list.get(i).getSubscriptionId());
                    final String string3 = list.get(i).getIccId();
                    final int mcc = list.get(i).getMcc();
                    String reflectedValue;
                    try {
                        // Calls a decoded TelephonyManager method that takes the slot index by
                        // reflection; any failure stores the decoded default in phoneType instead.
                        reflectedValue = (String)telephonyManager.getClass().getMethod(StringDecoder.decode(4385), Integer.TYPE).invoke(telephonyManager, i);
                    }
                    catch (Exception ex) {
                        reflectedValue = phoneType;
                    }
                    this.putLabel(carrierNameKey + index, string);
                    this.putLabel(subscriptionIdKey + index, string2);
                    this.putLabel(iccIdKey + index, string3);
                    this.putLabel(mccKey + index, String.valueOf(mcc));
                    this.putLabel(reflectedValueKey + index, reflectedValue);
                    // Parses back the string form of the same subscription id to get a
                    // per-subscription TelephonyManager.
                    final int subscriptionId = Integer.parseInt(string2);
                    int networkType;
                    if (telephonyManager != null) {
                        // The subscription-scoped manager supplies both the network type and the
                        // phone type text for this slot.
                        final TelephonyManager forSubscriptionId = telephonyManager.createForSubscriptionId(subscriptionId);
                        networkType = forSubscriptionId.getNetworkType();
                        phoneType = this.getPhoneType(forSubscriptionId);
                    }
                    else {
                        networkType = 0;
                    }
                    this.putLabel(networkTypeKey + index, String.valueOf(networkType));
                    this.putLabel(phoneTypeKey + index, phoneType);
                }
                else {
                    this.putLabel(carrierNameKey + index, phoneType);
                    this.putLabel(subscriptionIdKey + index, phoneType);
                    this.putLabel(iccIdKey + index, phoneType);
                    this.putLabel(networkTypeKey + index, phoneType);
                    this.putLabel(phoneTypeKey + index, phoneType);
                    this.putLabel(mccKey + index, phoneType);
                    this.putLabel(reflectedValueKey + index, phoneType);
                }
                String s5 = null;
                // A second decoded method is invoked by reflection with the slot index; on any
                // failure s5 stays null, and putLabel stores its placeholder.
                try {
                    Method method;
                    if (telephonyManager != null) {
                        method = telephonyManager.getClass().getMethod(StringDecoder.decode(4386), Integer.TYPE);
                    }
                    else {
                        method = null;
                    }
                    if (method != null) {
                        s5 = (String)method.invoke(telephonyManager, i);
                    }
                }
                catch (Exception ex2) {}
                this.putLabel(StringDecoder.decode(4387) + index, s5);
            }
        }
        final String string4 = Settings.Secure.getString(DeviceInfoUtil.mContext.getContentResolver(), StringDecoder.decode(4388));
        this.putLabel(StringDecoder.decode(4389), string4);
        // getSerialno falls back to Build.SERIAL when its reflective lookup fails.
        this.putLabel(StringDecoder.decode(4390), getSerialno());
        if (telephonyManager != null) {
            this.putLabel(StringDecoder.decode(4391), String.valueOf(telephonyManager.getSimState()));
            this.putLabel(StringDecoder.decode(4392), telephonyManager.getNetworkCountryIso());
            final String networkOperator = telephonyManager.getNetworkOperator();
            this.putLabel(StringDecoder.decode(4393), networkOperator);
            // The network operator string is the three-digit MCC followed by the MNC, so "310260"
            // stores "260"; strings of three characters or fewer write no label.
            if (networkOperator != null && networkOperator.length() > 3) {
                this.putLabel(StringDecoder.decode(4394), networkOperator.substring(3));
            }
            this.putLabel(StringDecoder.decode(4395), telephonyManager.getNetworkOperatorName());
            this.putLabel(StringDecoder.decode(4396), telephonyManager.getSimCountryIso());
            this.putLabel(StringDecoder.decode(4397), telephonyManager.getSimOperator());
            this.putLabel(StringDecoder.decode(4398), telephonyManager.getSimOperatorName());
        }
    }

    /**
     * Copies Global, Secure and System settings into labels; numeric settings default to 0 when
     * absent, and a null resolver writes nothing.
     */
    private void collectSettingInfo() {
        final ContentResolver contentResolver = DeviceInfoUtil.mContext.getContentResolver();
        if (contentResolver == null) {
            return;
        }
        this.putLabel(StringDecoder.decode(4400), String.valueOf(Settings.Global.getInt(contentResolver, StringDecoder.decode(4399), 0)));
        this.putLabel(StringDecoder.decode(4402), Settings.Global.getString(contentResolver, StringDecoder.decode(4401)));
        this.putLabel(StringDecoder.decode(4404), String.valueOf(Settings.Global.getInt(contentResolver, StringDecoder.decode(4403), 0)));
        this.putLabel(StringDecoder.decode(4406), String.valueOf(Settings.Secure.getInt(contentResolver, StringDecoder.decode(4405), 0)));
        this.putLabel(StringDecoder.decode(4408), String.valueOf(Settings.Secure.getInt(contentResolver, StringDecoder.decode(4407), 0)));
        this.putLabel(StringDecoder.decode(4410), Settings.Secure.getString(contentResolver, StringDecoder.decode(4409)));
        final String string = String.valueOf(Settings.Secure.getInt(contentResolver, StringDecoder.decode(4411), 0));
        this.putLabel(StringDecoder.decode(4412), string);
        this.putLabel(StringDecoder.decode(4414), String.valueOf(Settings.System.getInt(contentResolver, StringDecoder.decode(4413), 0)));
        this.putLabel(StringDecoder.decode(4416), String.valueOf(Settings.System.getInt(contentResolver, StringDecoder.decode(4415), 0)));
    }

    private void collectTongDunLabel() {
        this.putLabel(StringDecoder.decode(4417), Build.VERSION.RELEASE);
        // Only the first entry of the system locale list is recorded.
        final String language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        this.putLabel(StringDecoder.decode(4418), language);
        this.putLabel(StringDecoder.decode(4420), this.getProp(StringDecoder.decode(4419)));
        final String string = Settings.Secure.getString(DeviceInfoUtil.mContext.getContentResolver(), StringDecoder.decode(4421));
        this.putLabel(StringDecoder.decode(4422), string);
        // getLocalIpAddress returns null when no address qualifies, which putLabel turns into its
        // placeholder.
        this.putLabel(StringDecoder.decode(4423), getLocalIpAddress());
        final String timeZoneInfo = this.getTimeZoneInfo();
        // The value encodes the DST offset and the raw offset in milliseconds, as built by
        // getTimeZoneInfo.
        this.putLabel(StringDecoder.decode(4424), timeZoneInfo);
        this.putLabel(StringDecoder.decode(4426), this.getProp(StringDecoder.decode(4425)));
    }

    /**
     * Pairs every label with its reliability rating. The result stays empty unless both
     * mReliability and mDeviceInfo have entries.
     */
    private HashMap<String, HashMap<String, String>> createDeviceInfoRes() {
        final HashMap<String, HashMap<String, String>> hashMap = new HashMap<String, HashMap<String, String>>();
        if (this.mReliability != null && !this.mReliability.isEmpty() && this.mDeviceInfo != null && !this.mDeviceInfo.isEmpty()) {
            for (final Map.Entry<String, String> entry : this.mDeviceInfo.entrySet()) {
                final String key = entry.getKey();
                String s = entry.getValue();
                final String reliability = this.mReliability.get(key);
                String s2;
                // Labels not listed in any reliability array get a decoded default rating.
                if (reliability == null) {
                    s2 = StringDecoder.decode(4427);
                }
                else {
                    s2 = this.mReliability.get(key);
                }
                final HashMap<String, String> hashMap2 = new HashMap<String, String>();
                if (s == null) {
                    s = StringDecoder.decode(4428);
                }
                // Each inner map holds two decoded keys, the value and the rating, e.g. a label
                // with value "x" and rating "3" maps to those two entries.
                hashMap2.put(StringDecoder.decode(4429), s);
                hashMap2.put(StringDecoder.decode(4430), s2);
                hashMap.put(key, hashMap2);
            }
        }
        return hashMap;
    }

    /**
     * Lists package names of non-system apps; from API 30 on it returns an empty list without
     * querying.
     */
    private List<String> getAppLists() {
        if (Build.VERSION.SDK_INT > 29) {
            return new ArrayList<String>();
        }
        final List<String> list = new ArrayList<String>();
        for (final PackageInfo packageInfo : DeviceInfoUtil.mContext.getPackageManager().getInstalledPackages(0)) {
            // Bit 0x1 is ApplicationInfo.FLAG_SYSTEM, so only packages without it are kept.
            if ((packageInfo.applicationInfo.flags & 0x1) == 0x0) {
                list.add(packageInfo.packageName);
            }
        }
        return list;
    }

    /**
     * Looks up nine decoded property keys through getProp and returns the map's toString, e.g.
     * "{a=1, b=2}", in HashMap order.
     */
    private String getBootloaderProp() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        for (final String key : new String[] { StringDecoder.decode(4433), StringDecoder.decode(4434), StringDecoder.decode(4435), StringDecoder.decode(4436), StringDecoder.decode(4437), StringDecoder.decode(4438), StringDecoder.decode(4439), StringDecoder.decode(4431), StringDecoder.decode(4432) }) {
            hashMap.put(key, this.getProp(key));
        }
        return hashMap.toString();
    }

    @RequiresApi(api = 21)
    private String getCameraSizeList() {
        if (ContextCompat.checkSelfPermission(DeviceInfoUtil.mContext, StringDecoder.decode(4440)) != PackageManager.PERMISSION_GRANTED) {
            return StringDecoder.decode(4442);
        }
        final CameraManager cameraManager = (CameraManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4441));
        CameraCharacteristics cameraCharacteristics = null;
        if (cameraManager != null) {
            try {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(String.valueOf(0));
            }
            catch (Exception ex) {}
        }
        if (cameraCharacteristics != null) {
            return String.valueOf(cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class).length);
        }
        return StringDecoder.decode(4442);
    }

    private String getCpuInfoFromSystemProperties() {
        try {
            final Class<?> forName = Class.forName(StringDecoder.decode(4443));
            return (String)forName.getMethod(StringDecoder.decode(4444), String.class).invoke(forName, StringDecoder.decode(4445));
        }
        catch (Exception ex) {
            return StringDecoder.decode(4446);
        }
    }

    /**
     * Runs each collector in its own try, so a failure in one still lets the rest run; labels
     * already written by a failing collector are kept. Collectors run in a fixed order, and a
     * later one overwrites any key an earlier one wrote.
     */
    private void getDeviceInfo() {
        try {
            this.collectAppInfo();
        }
        catch (Throwable t) {
            t.getStackTrace();
        }
        try {
            this.collectBuildInfo();
        }
        catch (Throwable t2) {
            t2.getStackTrace();
        }
        try {
            this.collectCpuInfo();
        }
        catch (Throwable t3) {
            t3.getStackTrace();
        }
        try {
            this.collectSIMInfo();
        }
        catch (Throwable t4) {
            t4.getStackTrace();
        }
        try {
            this.collectPhoneInfo();
        }
        catch (Throwable t5) {
            t5.getStackTrace();
        }
        try {
            this.collectNetworkInfo();
        }
        catch (Throwable t6) {
            t6.getStackTrace();
        }
        try {
            this.collectBatteryInfo();
        }
        catch (Throwable t7) {
            t7.getStackTrace();
        }
        try {
            this.collectOtherInfo();
        }
        catch (Throwable t8) {
            t8.getStackTrace();
        }
        try {
            this.collectRiskLabel();
        }
        catch (Throwable t9) {
            t9.getStackTrace();
        }
        try {
            this.collectSettingInfo();
        }
        catch (Throwable t10) {
            t10.getStackTrace();
        }
        try {
            this.collectDeviceId();
        }
        catch (Throwable t11) {
            t11.getStackTrace();
        }
        // Left outside a try because it only starts a thread; its work and failures happen on that
        // thread.
        this.collectGAID();
        // These five share one try, so a throw in any of them skips those after it.
        try {
            this.collectEmulatorLabel();
            this.collectCameraInfo();
            this.collectRiskPath();
            this.collectRiskClassNames();
            this.collectTongDunLabel();
        }
        catch (Throwable t12) {}
    }

    /**
     * Tests the bits in a fixed priority order, so the first match wins: 0x30000000 sets both
     * 0x10000000 and 0x20000000 and returns decode(4447); -1 also takes the first branch.
     */
    private String getFlag(final int n) {
        if ((0x10000000 & n) != 0x0) {
            return StringDecoder.decode(4447);
        }
        if ((0x4000000 & n) != 0x0) {
            return StringDecoder.decode(4448);
        }
        if ((n & 0x20000000) != 0x0) {
            return StringDecoder.decode(4449);
        }
        return StringDecoder.decode(4450);
    }

    /**
     * Returns the one shared instance; once it exists, the context passed on later calls is
     * ignored.
     */
    public static DeviceInfoUtil getInstance(final Context context) {
        // The lock is taken when the instance or the context is null, but a new instance is built
        // only when the instance itself is null.
        if (DeviceInfoUtil.instance == null || DeviceInfoUtil.mContext == null) {
            synchronized (DeviceInfoUtil.class) {
                if (DeviceInfoUtil.instance == null) {
                    DeviceInfoUtil.instance = new DeviceInfoUtil(context);
                }
            }
        }
        return DeviceInfoUtil.instance;
    }

    /**
     * Scans the content from FileUtil.getMapsContent line by line and collects selected paths or
     * whole lines into a set. It returns the set as a JSON array string, so duplicates merge and
     * order is not kept.
     */
    public static String getLoadedLibraries() {
        final Set<String> set = new HashSet<String>();
        final String mapsContent = FileUtil.getMapsContent();
        if (mapsContent == null) {
            return JSON.toJSONString(set);
        }
        // Splits the content into lines on a decoded pattern; blank lines are skipped below.
        final String[] split = mapsContent.split(StringDecoder.decode(4451));
        for (int length = split.length, i = 0; i < length; ++i) {
            final String s = split[i];
            if (!s.trim().isEmpty()) {
                if (s.endsWith(StringDecoder.decode(4452))) {
                    final String[] split2 = s.split(StringDecoder.decode(4453));
                    // Lines with the decoded ending contribute only their sixth field, index 5
                    // after splitting on a decoded pattern; lines with fewer fields add nothing.
                    if (split2.length >= 6) {
                        set.add(split2[5]);
                    }
                }
                if (s.contains(StringDecoder.decode(4454))) {
                    // Lines containing the first marker, or both of the other two markers, are
                    // added whole, so one line can add both a field and itself.
                    set.add(s);
                }
                if (s.contains(StringDecoder.decode(4455)) && s.contains(StringDecoder.decode(4456))) {
                    set.add(s);
                }
            }
        }
        return JSON.toJSONString(set);
    }

    /**
     * Returns the host address of the first IPv4 address that is neither loopback nor link-local,
     * walking interfaces in enumeration order. It returns null when none qualifies or the
     * enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                final Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    final InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex) {}
        return null;
    }

    /**
     * Formats each non-empty hardware address, but returns only the one whose interface name
     * equals a decoded name. Otherwise, or on SocketException, it returns a decoded default; the
     * context argument is not read.
     */
    public static String getMACAddress(final Context context) {
        try {
            final Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                final NetworkInterface networkInterface = networkInterfaces.nextElement();
                final byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress != null) {
                    if (hardwareAddress.length == 0) {
                        continue;
                    }
                    final StringBuilder sb = new StringBuilder();
                    final byte[] array = hardwareAddress;
                    for (int length = array.length, i = 0; i < length; ++i) {
                        sb.append(String.format(StringDecoder.decode(4457), array[i]));
                    }
                    if (sb.length() > 0) {
                        // The per-byte format leaves a trailing separator character, and removing
                        // the last character drops it.
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    if (networkInterface.getName().equals(StringDecoder.decode(4458))) {
                        return sb.toString();
                    }
                }
            }
        }
        catch (SocketException ex) {}
        return StringDecoder.decode(4459);
    }

    /**
     * 1 is TelephonyManager.PHONE_TYPE_GSM and 2 is PHONE_TYPE_CDMA; every other value maps to the
     * default text.
     */
    private String getPhoneType(final TelephonyManager telephonyManager) {
        switch (telephonyManager.getPhoneType()) {
            default: {
                return StringDecoder.decode(4460);
            }
            case 1: {
                return StringDecoder.decode(4462);
            }
            case 2: {
                return StringDecoder.decode(4461);
            }
        }
    }

    /**
     * Runs a decoded command with the key as its argument and returns the first output line. No
     * output or any exception gives the decoded default.
     */
    private String getProp(final String s) {
        Process start = null;
        try {
            final ProcessBuilder processBuilder = new ProcessBuilder(StringDecoder.decode(4463), s);
            // Stderr is merged into stdout, so an error message printed by the command becomes the
            // returned line.
            processBuilder.redirectErrorStream(true);
            start = processBuilder.start();
            final String line = new BufferedReader(new InputStreamReader(start.getInputStream())).readLine();
            if (line != null) {
                // Returns as soon as a line is read, so waitFor runs only when the command
                // printed nothing; destroy always runs in the finally block.
                return line;
            }
            start.waitFor();
            start.destroy();
        }
        catch (Exception ex) {}
        finally {
            if (start != null) {
                start.destroy();
            }
        }
        return StringDecoder.decode(4464);
    }

    /**
     * Reads a decoded value through a reflective static call and falls back to Build.SERIAL on any
     * exception.
     */
    public static String getSerialno() {
        try {
            final Class<?> forName = Class.forName(StringDecoder.decode(4465));
            // StringBuilder.append turns a null result into the text "null", so this method never
            // returns a null from this branch.
            return new StringBuilder().append((String)forName.getMethod(StringDecoder.decode(4466), String.class).invoke(forName, StringDecoder.decode(4467))).toString();
        }
        catch (Exception ex) {
            return Build.SERIAL;
        }
    }

    /**
     * Builds the reliability map from three fixed arrays; it runs lazily from collectDeviceInfo
     * while mReliability is empty.
     */
    private void initReliability() {
        final String[] first = new String[] {
                StringDecoder.decode(4470), StringDecoder.decode(4471), StringDecoder.decode(4472), StringDecoder.decode(4473), StringDecoder.decode(4474),
                StringDecoder.decode(4475), StringDecoder.decode(4476), StringDecoder.decode(4477), StringDecoder.decode(4478), StringDecoder.decode(4479),
                StringDecoder.decode(4480), StringDecoder.decode(4481), StringDecoder.decode(4482), StringDecoder.decode(4483), StringDecoder.decode(4484),
                StringDecoder.decode(4485), StringDecoder.decode(4486), StringDecoder.decode(4487), StringDecoder.decode(4488), StringDecoder.decode(4489),
                StringDecoder.decode(4490), StringDecoder.decode(4491), StringDecoder.decode(4492), StringDecoder.decode(4493), StringDecoder.decode(4494),
                StringDecoder.decode(4495), StringDecoder.decode(4496), StringDecoder.decode(4497), StringDecoder.decode(4498), StringDecoder.decode(4499),
                StringDecoder.decode(4500), StringDecoder.decode(4501), StringDecoder.decode(4502), StringDecoder.decode(4503), StringDecoder.decode(4504),
                StringDecoder.decode(4505), StringDecoder.decode(4506), StringDecoder.decode(4507), StringDecoder.decode(4508), StringDecoder.decode(4509),
                StringDecoder.decode(4510), StringDecoder.decode(4511), StringDecoder.decode(4512), StringDecoder.decode(4513), StringDecoder.decode(4514),
                StringDecoder.decode(4515), StringDecoder.decode(4516), StringDecoder.decode(4517), StringDecoder.decode(4518), StringDecoder.decode(4519),
                StringDecoder.decode(4520), StringDecoder.decode(4521), StringDecoder.decode(4522), StringDecoder.decode(4523), StringDecoder.decode(4524),
                StringDecoder.decode(4525), StringDecoder.decode(4526), StringDecoder.decode(4527), StringDecoder.decode(4528), StringDecoder.decode(4529),
                StringDecoder.decode(4530), StringDecoder.decode(4531), StringDecoder.decode(4532), StringDecoder.decode(4533), StringDecoder.decode(4534),
                StringDecoder.decode(4535), StringDecoder.decode(4536), StringDecoder.decode(4537), StringDecoder.decode(4538), StringDecoder.decode(4539),
                StringDecoder.decode(4540), StringDecoder.decode(4541), StringDecoder.decode(4542), StringDecoder.decode(4543), StringDecoder.decode(4544),
                StringDecoder.decode(4545), StringDecoder.decode(4546), StringDecoder.decode(4547), StringDecoder.decode(4548), StringDecoder.decode(4549),
                StringDecoder.decode(4550), StringDecoder.decode(4551), StringDecoder.decode(4552), StringDecoder.decode(4553), StringDecoder.decode(4554),
                StringDecoder.decode(4555), StringDecoder.decode(4556), StringDecoder.decode(4557), StringDecoder.decode(4558), StringDecoder.decode(4559),
                StringDecoder.decode(4560), StringDecoder.decode(4561), StringDecoder.decode(4562), StringDecoder.decode(4563), StringDecoder.decode(4564),
                StringDecoder.decode(4565), StringDecoder.decode(4566), StringDecoder.decode(4567), StringDecoder.decode(4568), StringDecoder.decode(4569),
                StringDecoder.decode(4570), StringDecoder.decode(4571), StringDecoder.decode(4572), StringDecoder.decode(4573), StringDecoder.decode(4574),
                StringDecoder.decode(4575), StringDecoder.decode(4576), StringDecoder.decode(4577), StringDecoder.decode(4578), StringDecoder.decode(4579),
                StringDecoder.decode(4580), StringDecoder.decode(4581), StringDecoder.decode(4582), StringDecoder.decode(4583), StringDecoder.decode(4584),
                StringDecoder.decode(4585), StringDecoder.decode(4586), StringDecoder.decode(4587), StringDecoder.decode(4588), StringDecoder.decode(4589),
                StringDecoder.decode(4590), StringDecoder.decode(4591), StringDecoder.decode(4592), StringDecoder.decode(4593), StringDecoder.decode(4594),
                StringDecoder.decode(4595), StringDecoder.decode(4596), StringDecoder.decode(4597), StringDecoder.decode(4598), StringDecoder.decode(4599),
                StringDecoder.decode(4600), StringDecoder.decode(4601), StringDecoder.decode(4602),
                StringDecoder.decode(4468), StringDecoder.decode(4469) };
        final String[] second = new String[] {
                StringDecoder.decode(4605), StringDecoder.decode(4606), StringDecoder.decode(4607), StringDecoder.decode(4608), StringDecoder.decode(4609),
                StringDecoder.decode(4610), StringDecoder.decode(4611), StringDecoder.decode(4612), StringDecoder.decode(4613), StringDecoder.decode(4614),
                StringDecoder.decode(4615), StringDecoder.decode(4616), StringDecoder.decode(4617), StringDecoder.decode(4618), StringDecoder.decode(4619),
                StringDecoder.decode(4620), StringDecoder.decode(4621), StringDecoder.decode(4622), StringDecoder.decode(4623), StringDecoder.decode(4624),
                StringDecoder.decode(4625), StringDecoder.decode(4626), StringDecoder.decode(4627), StringDecoder.decode(4628), StringDecoder.decode(4629),
                StringDecoder.decode(4630), StringDecoder.decode(4631), StringDecoder.decode(4632), StringDecoder.decode(4633), StringDecoder.decode(4634),
                StringDecoder.decode(4603), StringDecoder.decode(4604) };
        final String[] third = new String[] {
                StringDecoder.decode(4637), StringDecoder.decode(4638), StringDecoder.decode(4639), StringDecoder.decode(4640), StringDecoder.decode(4641),
                StringDecoder.decode(4642), StringDecoder.decode(4643), StringDecoder.decode(4644), StringDecoder.decode(4645), StringDecoder.decode(4646),
                StringDecoder.decode(4647), StringDecoder.decode(4648), StringDecoder.decode(4649), StringDecoder.decode(4650), StringDecoder.decode(4651),
                StringDecoder.decode(4652), StringDecoder.decode(4653), StringDecoder.decode(4654), StringDecoder.decode(4655), StringDecoder.decode(4656),
                StringDecoder.decode(4657), StringDecoder.decode(4658), StringDecoder.decode(4659), StringDecoder.decode(4660), StringDecoder.decode(4661),
                StringDecoder.decode(4635), StringDecoder.decode(4636) };
        // Arrays are applied in order, so a key repeated in a later array overrides its earlier
        // rating.
        this.collectReliabilityMap(first);
        this.collectReliabilityMap(second);
        this.collectReliabilityMap(third);
    }

    /**
     * Reads the int low byte first, e.g. 0x0100A8C0 gives 192, 168, 0, 1 joined by the decoded
     * separator; the 0xFF masks keep each part in 0 to 255 even for a negative int.
     */
    private String intToIp(final int n) {
        final String string = StringDecoder.decode(4662);
        return (n & 0xFF) + string + (n >> 8 & 0xFF) + string + (n >> 16 & 0xFF) + string + (n >> 24 & 0xFF);
    }

    /**
     * Returns true at the first positive check, in this order: a decoded marker in Build.TAGS, any
     * existing root folder, any output from a decoded command, then a decoded property value. If
     * starting or reading the command throws, it returns false without checking the property.
     */
    private boolean isRoot() {
        final String tags = Build.TAGS;
        if (tags != null && tags.contains(StringDecoder.decode(4663))) {
            return true;
        }
        for (int length = this.mRootFolder.length, i = 0; i < length; ++i) {
            if (new File(this.mRootFolder[i]).exists()) {
                return true;
            }
        }
        Process exec = null;
        String line;
        try {
            exec = Runtime.getRuntime().exec(new String[] { StringDecoder.decode(4664), StringDecoder.decode(4665) });
            line = new BufferedReader(new InputStreamReader(exec.getInputStream())).readLine();
        }
        catch (Throwable t) {
            if (exec != null) {
                exec.destroy();
            }
            return false;
        }
        exec.destroy();
        // A single output line of any content counts as positive.
        if (line != null) {
            return true;
        }
        return this.getProp(StringDecoder.decode(4666)).equals(StringDecoder.decode(4667));
    }

    /**
     * Reads a decoded extra from a sticky intent, stores the boolean under one label and returns
     * one of two decoded texts for the other.
     */
    private String isUsbConnected() {
        final Intent registerReceiver = DeviceInfoUtil.mContext.registerReceiver(null, new IntentFilter(StringDecoder.decode(4668)), null, null);
        int intExtra = 0;
        if (registerReceiver != null) {
            intExtra = registerReceiver.getIntExtra(StringDecoder.decode(4669), -1);
        }
        boolean b = false;
        // Only the values 2 and 5 count as connected; a missing extra reads as -1, and a missing
        // intent as 0.
        if (intExtra == 2 || intExtra == 5) {
            b = true;
        }
        this.putLabel(StringDecoder.decode(4670), String.valueOf(b));
        if (b) {
            return StringDecoder.decode(4671);
        }
        return StringDecoder.decode(4672);
    }

    /**
     * Reports whether the keyguard is secured by a PIN, pattern or password; a decoded default is
     * returned without a KeyguardManager.
     */
    private String isUseDeviceLock() {
        final KeyguardManager keyguardManager = (KeyguardManager)DeviceInfoUtil.mContext.getSystemService(StringDecoder.decode(4673));
        if (keyguardManager != null) {
            return String.valueOf(keyguardManager.isKeyguardSecure());
        }
        return StringDecoder.decode(4674);
    }

    /**
     * Every label write goes through here. A null value is replaced by a decoded placeholder,
     * because ConcurrentHashMap rejects null values; a null key would still throw
     * NullPointerException.
     */
    private void putLabel(final String s, final String s2) {
        final ConcurrentHashMap<String, String> mDeviceInfo = this.mDeviceInfo;
        if (s2 == null) {
            mDeviceInfo.put(s, StringDecoder.decode(4675));
            return;
        }
        mDeviceInfo.put(s, s2);
    }

    /**
     * Returns the whole file with the decoded separator appended after every line, including the
     * last. Each failure kind returns its own decoded text instead of throwing.
     */
    private String readFile(final String pathname) {
        final StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            final File file = new File(pathname);
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append(StringDecoder.decode(4676));
            }
            bufferedReader.close();
        }
        catch (FileNotFoundException ex) {
            return StringDecoder.decode(4679);
        }
        catch (SecurityException ex2) {
            return StringDecoder.decode(4678);
        }
        catch (IOException ex3) {
            return StringDecoder.decode(4677);
        }
        finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex4) {}
            }
        }
        return sb.toString();
    }

    /**
     * Call it only after getInstance has created an instance, since it dereferences instance
     * directly. Clearing mContext first makes any further collectDeviceInfo on the old object
     * return early.
     */
    public static void release() {
        DeviceInfoUtil.mContext = null;
        DeviceInfoUtil.instance.mDeviceInfo.clear();
        DeviceInfoUtil.instance.mReliability.clear();
        DeviceInfoUtil.instance.mDeviceInfoRes.clear();
        DeviceInfoUtil.instance = null;
    }

    /**
     * Returns the entry names as "[a, b]" in listFiles order. A missing path or a non-directory
     * gives one decoded text, and a failed listing gives another.
     */
    private String showDir(final String name) {
        final File file = new File(name);
        if (!file.exists() || !file.isDirectory()) {
            return StringDecoder.decode(4681);
        }
        File[] array = null;
        try {
            array = file.listFiles();
        }
        catch (Exception ex) {}
        final ArrayList<String> list = new ArrayList<String>();
        if (array == null) {
            return StringDecoder.decode(4680);
        }
        for (int length = array.length, i = 0; i < length; ++i) {
            list.add(array[i].getName());
        }
        return list.toString();
    }

    /**
     * Collects labels only when mDeviceInfo is empty, so later calls reuse the first snapshot
     * until release. The result is still rebuilt each time, which lets a late GAID label appear on
     * a later call.
     */
    public HashMap<String, HashMap<String, String>> collectDeviceInfo() {
        if (DeviceInfoUtil.mContext == null) {
            return this.mDeviceInfoRes;
        }
        if (this.mDeviceInfo.isEmpty()) {
            this.getDeviceInfo();
        }
        if (this.mReliability.isEmpty()) {
            this.initReliability();
        }
        // Replaces the stored result on every call rather than merging into it.
        this.mDeviceInfoRes = this.createDeviceInfoRes();
        BioLog.d(StringDecoder.decode(4682), StringDecoder.decode(4683));
        return this.mDeviceInfoRes;
    }

    /**
     * Fetches the advertising ID on a new thread and stores it, or the exception text, under a
     * decoded key. Because the thread races with collectDeviceInfo, the label appears only in
     * results built after it finishes.
     */
    public void collectGAID() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                final String decode = StringDecoder.decode(12138);
                try {
                    // The advertising ID client blocks and must not be called on the main thread,
                    // which is why this work runs on its own thread.
                    final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(DeviceInfoUtil.mContext);
                    if (advertisingIdInfo != null) {
                        DeviceInfoUtil.this.putLabel(decode, advertisingIdInfo.getId());
                    }
                }
                catch (Throwable t) {
                    DeviceInfoUtil.this.putLabel(decode, t.toString());
                }
            }
        })).start();
    }

    /**
     * Despite its name, this decodes base64 into a string: UTF-8 through java.util.Base64 on API
     * 26 and later, and android.util.Base64 with a decoded charset below that. Invalid input
     * throws from either decoder.
     */
    public String decodeToBase64(final String s) {
        if (Build.VERSION.SDK_INT >= 26) {
            return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
        }
        return new String(android.util.Base64.decode(s, 0), Charset.forName(StringDecoder.decode(4684)));
    }

    public String encodeToBase64(final String s) {
        // Flag 2 is android.util.Base64.NO_WRAP, so the output has no line breaks; the input bytes
        // use the platform default charset.
        return new String(android.util.Base64.encode(s.getBytes(), 2));
    }

    /**
     * Builds an instance of a decoded class from the context and calls a decoded no-argument
     * method that returns a Double. Any reflective failure is rethrown wrapped in
     * RuntimeException.
     */
    public String getBatteryTotalCapacity() {
        try {
            final Class<?> forName = Class.forName(StringDecoder.decode(4685));
            return ((Double)forName.getMethod(StringDecoder.decode(4686), (Class<?>[])new Class[0]).invoke(forName.getConstructor(Context.class).newInstance(DeviceInfoUtil.mContext), new Object[0])).toString();
        }
        catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    public String getTimeZoneInfo() {
        final TimeZone default1 = TimeZone.getDefault();
        final int rawOffset = default1.getRawOffset();
        // The first number is the current DST shift, the current total offset minus the raw
        // offset, and the second is the raw offset. For example, raw 3,600,000 with total
        // 7,200,000 gives 3,600,000 and 3,600,000.
        return StringDecoder.decode(4687) + (default1.getOffset(System.currentTimeMillis()) - rawOffset) + StringDecoder.decode(4688) + rawOffset;
    }

    public void initRiskClassNames(final String s) {
        // Decoding runs outside the try, so malformed base64 throws to the caller and leaves the
        // list unchanged. Call this before the first collectDeviceInfo for it to affect the
        // result.
        final String decodeToBase64 = this.decodeToBase64(s);
        try {
            this.mRiskClassNames = JSON.parseArray(decodeToBase64, String.class);
        }
        catch (Exception ex) {
            BioLog.i(StringDecoder.decode(4689), ex.getMessage());
        }
    }

    public void initRiskPaths(final String s) {
        // As with the class names, only a JSON parse failure is logged; a base64 failure
        // propagates, and a parse result of null disables collectRiskPath.
        final String decodeToBase64 = this.decodeToBase64(s);
        try {
            this.mRiskPaths = JSON.parseArray(decodeToBase64, String.class);
        }
        catch (Exception ex) {
            BioLog.i(StringDecoder.decode(4690), ex.getMessage());
        }
    }
}
