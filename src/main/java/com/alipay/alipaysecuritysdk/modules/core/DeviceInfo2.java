/*
 * Static helpers that describe the device: a root check based on whether files exist, an emulator
 * check on substrings of Build fields, plain wrappers over android.os.Build, the kernel version
 * read from a file, and a system property read through reflection. Each probing method catches its
 * own failures, logs them through Logger and returns a default, so callers never see an exception.
 * The singleton instance holds no state.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.annotation.SuppressLint;
import android.os.Build;

import hienvt.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

/**
 * Device and build information
 *
 */
public final class DeviceInfo2 {

	/** Instance */
	private static DeviceInfo2 INSTANCE = new DeviceInfo2();

	/** Returns the shared instance */
	public static DeviceInfo2 getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns true as soon as any listed path exists; a path whose check throws is logged and
	 * skipped, so it counts as absent.
	 */
	public static boolean isRooted() {
		String[] paths = new String[] { StringDecoder.a(15255), StringDecoder.a(15256), StringDecoder.a(15257),
				StringDecoder.a(15258), StringDecoder.a(15259), StringDecoder.a(15260), StringDecoder.a(15261), StringDecoder.a(15262),
				StringDecoder.a(15263), StringDecoder.a(15264), StringDecoder.a(15265), StringDecoder.a(15266),
				StringDecoder.a(15253), StringDecoder.a(15254) };
		for (String p : paths) {
			try {
				File file = new File(p);
				if (file.exists()) {
					return true;
				}
			} catch (Exception e) {
				Logger.logException(StringDecoder.a(15267), e);
			}
		}

		return false;
	}

	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static boolean isEmulator() {
		boolean isEmulator = false;
		try {
			// HARDWARE is checked first, then PRODUCT, then FINGERPRINT, stopping at the first
			// match; an exception, such as a null field, leaves the result false.
			isEmulator = Build.HARDWARE.contains(StringDecoder.a(15268))
					|| Build.PRODUCT.contains(StringDecoder.a(15269))
					|| Build.FINGERPRINT.contains(StringDecoder.a(15270));

		} catch (Exception e) {
			Logger.logException(StringDecoder.a(15271), e);
		}
		return isEmulator;
	}

	public static String getSerial() {
		// Returns a fixed string, not a value read from the device.
		return StringDecoder.a(15252);
	}

	public static String getBoard() {
		return Build.BOARD;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getDevice() {
		return Build.DEVICE;
	}

	public static String getDisplay() {
		return Build.DISPLAY;
	}

	public static String getIncrementalVersion() {
		return Build.VERSION.INCREMENTAL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getReleaseVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSdkVersion() {
		// Build.VERSION.SDK holds the API level as a string.
		return Build.VERSION.SDK;
	}

	public static String getTags() {
		return Build.TAGS;
	}

	public static String getOsProperty() {
		return getSystemProperty(StringDecoder.a(15272), StringDecoder.a(15273));
	}

	public static String getKernelVersion() {
		// Returned when the file can't be read, is empty, or its first line has no separator.
		String kernel_version = StringDecoder.a(15274);
		FileReader fis = null;
		BufferedReader bis = null;
		try {
			fis = new FileReader(StringDecoder.a(15275));
			bis = new BufferedReader(fis);
			// With limit 2 the split gives at most two parts, so strings[1] is everything after
			// the first separator, later separators included.
			String[] strings = bis.readLine().split(StringDecoder.a(15276), 2);
			if (strings.length > 1)
				kernel_version = strings[1];
			fis.close();
			bis.close();
		} catch (Throwable e) {
			Logger.logException(StringDecoder.a(15277), e);
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (fis != null)
					fis.close();
			} catch (Throwable ignored) {
			}
		}
		return kernel_version;
	}

	/**
	 * Finds a class and a static method taking two Strings by name, then calls it with a null
	 * receiver; any lookup or call failure returns defValue.
	 */
	private static String getSystemProperty(String key, String defValue) {
		String value = defValue;
		try {
			Class<?> clazz = Class.forName(StringDecoder.a(15249));
			Method get = clazz.getMethod(StringDecoder.a(15250), String.class, String.class);
			value = (String) (get.invoke(null, key, defValue));
		} catch (Exception e) {
			Logger.logException(StringDecoder.a(15251), e);
		}
		return value;
	}

	/**
	 * Limit creating objects
	 */
	private DeviceInfo2() {
	}
}
