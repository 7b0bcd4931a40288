/*
 * Passes device fingerprint data with a flag to APSign and returns the result with a status code.
 * updateSgomInfo turns the caller's map into a query string, hands it to APSign.preColorInfo, and
 * reports either the returned text with code 0 or the SDK error code with the default text. The
 * singleton only checks that a context is given.
 */
package com.alipay.deviceid.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.face.legacy.APSign;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.QueryStrings;

import hienvt.StringDecoder;

import java.util.Map;

public class SgomInfoClient {
	public static final int successCode = 0;
	private static volatile SgomInfoClient mInstance;

	public static class SgomResult {
		/**
		 * 返回码 ：0x0表示成功
		 */
		public int resCode;
		public String resInfo;
	}

	/**
	 * 设备指纹信息上送
	 * 
	 * @param flag
	 *            读取设备指纹信息flag域
	 * @param signInfos
	 *            业务上送的设备指纹信息
	 * @return 设备指纹信息结果
	 */
	public SgomResult updateSgomInfo(int flag, Map<String, String> signInfos) {
		String msg = StringDecoder.get(5072) + Integer.toHexString(flag);
		String tLogTag = StringDecoder.get(5073);
		Logger.logInfo(tLogTag, msg);

		SgomResult result = new SgomResult();
		result.resCode = 0;
		String input = StringDecoder.get(5074);
		result.resInfo = input;
		// A null or empty map keeps the default input string rather than building a query string.
		if (signInfos != null && !signInfos.isEmpty()) {
			input = QueryStrings.buildQueryString(signInfos);
		}
		Logger.logInfo(tLogTag, StringDecoder.get(5075) + input);
		try {
			String sginfo = APSign.preColorInfo(flag, input);
			result.resInfo = sginfo;
			Logger.logInfo(tLogTag, StringDecoder.get(5076) + result.resInfo);
			return result;
		} catch (APSecException ex) {
			Logger.logInfo(tLogTag, StringDecoder.get(5077) + ex.getMessage());
			result.resCode = ex.getErrorCode();

			return result;
		}

	}

	/**
	 * 获取设备指纹信息实例
	 * 
	 * @param context
	 * @return SgomInfoClient
	 */
	public static SgomInfoClient getInstance(Context context) {
		// The context is checked but not stored, so after the first call later contexts are
		// neither checked nor used.
		if (mInstance == null) {
			synchronized (SgomInfoClient.class) {
				if (mInstance == null) {
					mInstance = new SgomInfoClient(context);
				}
			}
		}
		return mInstance;
	}

	private SgomInfoClient(Context context) {
		if (context == null)
			throw new IllegalArgumentException(StringDecoder.get(5071));
	}
}
