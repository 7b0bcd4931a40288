/*
 * Reports whether the host app has FLAG_DEBUGGABLE set and caches the answer in a static Boolean
 * after the first successful lookup.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import hienvt.StringDecoder;

/**
 * Debug mode check
 *
 */
public final class DebugChecker {
	private static Boolean debuggable = null;

	public static final boolean isDebuggable(Context context) {

		if (debuggable != null)
			return debuggable;

		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			Log.e(StringDecoder.a(21584), StringDecoder.a(21585), e);
			// Nothing is cached on failure, so the next call tries the lookup again.
			return false;
		}

		return debuggable;
	}
}
