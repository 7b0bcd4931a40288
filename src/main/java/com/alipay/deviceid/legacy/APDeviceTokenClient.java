/*
 * Wraps APSecuritySdk and APDID as a per-process client that initializes the SDK on first use and
 * obtains or refreshes a device token for an app name and client key. initToken and updateToken
 * share one private routine: it configures and inits the SDK once, validates the inputs, caches
 * the last valid app name and key in static fields, builds extra parameters and calls APDID, then
 * translates the outcome into a status for the caller's listener. getTokenResult reads the current
 * token and, when none is available but earlier inputs are cached, starts a re-init with those
 * inputs. The static helpers forward gateway, environment and per-app configuration to the SDK.
 */
package com.alipay.deviceid.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.config.Configuration;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.config.Locale;
import com.alipay.alipaysecuritysdk.face.legacy.APDID;
import com.alipay.alipaysecuritysdk.face.legacy.APSecuritySdk;
import com.alipay.alipaysecuritysdk.modules.core.AppSettings;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class APDeviceTokenClient {
	public final static int STATUS_OK = 0;
	public final static int STATUS_UNKNOWD = 0;
	public final static int STATUS_APPNAME_EMPTY = 0;
	public final static int STATUS_APPKEYCLIENT_EMPTY = 0;
	public final static int STATUS_MODULE_NOT_FOUND = 0;

	public final static int ENVIRONMENT_AAA = 0;
	public final static int ENVIRONMENT_DAILY = 0;
	public final static int ENVIRONMENT_PRE = 0;
	public final static int ENVIRONMENT_ONLINE = 0;
	public final static int ENVIRONMENT_SIT = 0;

	/**
	 * App key passed to SDK init when appName equals the special name compared in initToken.
	 */
	private static String DEEPSEC_BIZ_TOKEN;

	static {
		StringDecoder.decode(APDeviceTokenClient.class, 115);
	}

	private static volatile APDeviceTokenClient deviceTokenClientInstance = null;

	private static String randomStr;

	/**
	 * Per-client flag so SDK configuration and init run once; it is set only after init returns
	 * normally, so an exception leaves it false and the next call retries.
	 */
	private boolean hasInited = false;

	/**
	 * Last app name and client key that passed validation; they are overwritten by every valid
	 * call, used by getTokenResult() without arguments, and feed the automatic re-init.
	 */
	private static String appNameCache = null;
	private static String appKeyClientCache = null;

	private AtomicBoolean isRepInitializing = new AtomicBoolean(false);

	/**
	 * getTokenResult fills only apdidToken from the SDK; apdid and clientKey keep the default
	 * value.
	 */
	public static class TokenResult {
		public String apdid;
		/** APDIDToken **/
		public String apdidToken;
		/** ClientKey **/
		public String clientKey;
	}

	/**
	 * Statuses sent by this class: 0 success, 1 failure reported by the SDK, 2 blank app name, 3
	 * blank client key, 4 exception while calling APDID.
	 */
	public interface InitResultListener {
		/**
		 * 
		 * @param apdidToken
		 *            apdidToken
		 * @param status
		 *            初始化状态（0为成功）
		 */
		public void onResult(String apdidToken, int status);
	}

	// ------------------------------------------------------------------
	// 核心接口
	// ------------------------------------------------------------------

	/**
	 * 获取单例对象
	 * 
	 * @param context
	 * @return
	 */
	public static APDeviceTokenClient getInstance(Context context) {

		// Only the first call's context is kept; a null context throws from the constructor and
		// the instance stays null.
		if (deviceTokenClientInstance == null) {
			synchronized (APDeviceTokenClient.class) {
				if (deviceTokenClientInstance == null) {
					deviceTokenClientInstance = new APDeviceTokenClient(context);
				}
			}
		}

		return deviceTokenClientInstance;
	}

	/**
	 * 初始化APDIDToken
	 * 
	 * @param appName
	 *            根据业务来指定
	 * @param appKeyClient
	 *            客户端生成的AppKey
	 * @param listener
	 *            初始化回调
	 */
	public void initToken(String appName, String appKeyClient,
			InitResultListener listener) {
		initToken(appName, appKeyClient, null, false, listener);
	}

	/**
	 * 初始化APDIDToken(透传参数)
	 * 
	 * @param appName
	 *            根据业务来指定
	 * @param appKeyClient
	 *            客户端生成的AppKey
	 * @param params
	 *            透传参数（key-value）
	 * @param listener
	 */
	public void initToken(String appName, String appKeyClient,
			Map<String, String> params, InitResultListener listener) {
		initToken(appName, appKeyClient, params, false, listener);
	}

	/**
	 * 更新APDIDToken
	 * 
	 * @param appName
	 *            根据业务来指定
	 * @param appKeyClient
	 *            客户端生成的AppKey
	 * @param params
	 *            按key-value保存的相关透传信息
	 * @param listener
	 */
	public void updateToken(String appName, String appKeyClient,
			Map<String, String> params,
			final InitResultListener listener) {

		// Same path as initToken but with update set, which calls APDID.updateToken instead of
		// APDID.initToken.
		initToken(appName, appKeyClient, params, true, listener);
	}

	/**
	 * 获取TokenResult
	 * 
	 * @return TokenResult
	 */
	public TokenResult getTokenResult() {
		return getTokenResult(appNameCache);
	}

	/**
	 * 获取TokenResult
	 * 
	 * @param appName
	 * @return TokenResult
	 * 
	 */
	public TokenResult getTokenResult(String appName) {
		TokenResult result = new TokenResult();

		String defaultValue = StringDecoder.get(23868);
		result.apdid = defaultValue;
		result.clientKey = defaultValue;
		result.apdidToken = defaultValue;

		try {
			// Any exception here, including a null result from APDID, is printed and leaves the
			// default value in place.
			result.apdidToken = APDID.getTokenResult(appName).apdidToken;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// With no token but both caches set, a re-init starts with an empty listener; this call
		// still returns the default, and a new token can only show up on a later call.
		if (result.apdidToken == null || defaultValue.equals(result.apdidToken)) {
			if (appNameCache == null || appKeyClientCache == null
					|| defaultValue.equals(appNameCache) || defaultValue.equals(appKeyClientCache)) {
				result.apdidToken = defaultValue;
			} else {
				initToken(appNameCache, appKeyClientCache,
						new InitResultListener() {

							@Override
							public void onResult(String apdidToken, int status) {
							}
						});
			}
		} else {
			Logger.logInfo(StringDecoder.get(23870),
					StringDecoder.get(23869) + appNameCache);
		}

		return result;

	}

	// ------------------------------------------------------------------
	// 辅助接口
	// ------------------------------------------------------------------

	/**
	 * 设置接口地址
	 * 
	 * @param gatewayAddress
	 *            接口地址
	 */
	public static void setGatewayAddress(String gatewayAddress) {
		APSecuritySdk.getInstance().setConfiguration(
				Configuration.createConfiguration(gatewayAddress, 0));
	}

	/**
	 * 设置系统环境
	 * 
	 * @param env
	 */
	public static void setEnvConfig(int env) {

		// Maps env to an SDK mode under Locale.China, reordering values: 1 becomes 3, 2 becomes 1,
		// 3 becomes 2, 4 stays 4, and anything else becomes 0.
		switch (env) {
			case 3:
				APSecuritySdk.getInstance().setConfiguration(Locale.China, 2);
				break;
			case 1:
				APSecuritySdk.getInstance().setConfiguration(Locale.China, 3);
				break;
			case 2:
				APSecuritySdk.getInstance().setConfiguration(Locale.China, 1);
				break;
			case 4:
				APSecuritySdk.getInstance().setConfiguration(Locale.China, 4);
				break;

			default:
				APSecuritySdk.getInstance().setConfiguration(Locale.China, 0);
		}

	}

	/**
	 * 为appName设置Configuration对象
	 * 
	 * @param appName
	 *            根据业务来指定
	 * @param configuration
	 */
	public void setConfiguration(String appName, Configuration configuration) {
		// configuration must be non-null, since its fields are read for the log line before it is
		// stored per appName.
		String traceMsg = StringDecoder.get(23871) + configuration.locale + StringDecoder.get(23872)
				+ configuration.gateway + StringDecoder.get(23873) + configuration.envMode;
		Logger.logInfo(StringDecoder.get(23874), traceMsg);

		GlobalConfig.setConfiguration(appName,configuration);
	}

	/**
	 * 获取设备精确标示
	 * 
	 * @param context
	 * @return
	 */
	public String getExactID(Context context) {
		// Returns null for a null context; if AppSettings.getDeviceId throws, a fixed fallback
		// string is returned instead.
		if (context == null) {
			return null;
		}
		String apdid;
		try {
			apdid = AppSettings.getDeviceId(context);
		} catch (Throwable e) {

			apdid = StringDecoder.get(23867);
		}

		return apdid;

	}

	// ------------------------------------------------------------------
	// 内部函数
	// ------------------------------------------------------------------

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private APDeviceTokenClient(Context context) {
		// Rejecting null here keeps getInstance from caching a client without a context.
		if (context == null){
			throw new IllegalArgumentException(StringDecoder.get(23859));
		}
			

		this.context = context;

	}

	private Context context = null;

	/**
	 * Validation failures reach the listener before this method returns; otherwise the outcome
	 * comes from the APDID callback.
	 */
	private void initToken(String appName, String appKeyClient,
			Map<String, String> params, boolean update,
			final InitResultListener listener) {
		String apdidToken = StringDecoder.get(23860);

		try {
			// Configuration must precede init; the special app name selects Locale.FinTech with
			// DEEPSEC_BIZ_TOKEN as key, any other name selects Locale.China with the default token
			// string as key.
			if (!hasInited) {
				String appKey;
				if (StringUtils.equalsNullSafe(appName, StringDecoder.get(23861))) {
					appKey = DEEPSEC_BIZ_TOKEN;
					APSecuritySdk.getInstance().setConfiguration(appName, Locale.FinTech, 0);
				} else {
					APSecuritySdk.getInstance().setConfiguration(appName, Locale.China, 0);
					appKey = apdidToken;
				}
				APSecuritySdk.getInstance().init(context, appName, appKey);
				hasInited = true;
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

		// These checks run after the SDK init block, so even a rejected first call initializes the
		// SDK.
		if (StringUtils.isBlank(appName)){
			if (listener != null)
				listener.onResult(apdidToken, 2);
			return;
		}

		if (StringUtils.isBlank(appKeyClient)) {
			if (listener != null)
				listener.onResult(apdidToken, 3);
			return;
		}

		appKeyClientCache = appKeyClient;
		appNameCache = appName;

		Map<String, String> extParams=new HashMap<String,String>();

		extParams.put(StringDecoder.get(23862), appKeyClient);
		extParams.put(StringDecoder.get(23863), StringDecoder.get(23864));
		// Only two known keys are taken from params, each falling back to the default token string
		// when absent; other entries are dropped, and a null or empty map adds neither key.
		if (params != null && params.size() > 0){

			String firstKey=StringDecoder.get(23865);
			String firstValue=params.get(firstKey);
			String secondKey=StringDecoder.get(23866);
			String secondValue=params.get(secondKey);

		extParams.put(firstKey, firstValue == null ? apdidToken : firstValue);
		extParams.put(secondKey, secondValue == null ? apdidToken : secondValue);

		}

		try {
			if (update) {
				APDID.updateToken(appName, extParams,
						new com.alipay.alipaysecuritysdk.common.legacy.model.InitResultListener() {
							@Override
							public void onResult(Boolean success,
									com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult result,
									String errorMsg) {
								if (listener != null) {
									// On success the listener gets the SDK token with status 0; on
									// failure errorMsg is logged and a fixed string goes out with
									// status 1; a null listener receives nothing.
									if (success){
										listener.onResult(result.apdidToken, 0);
									}else {
										Logger.logInfo(StringDecoder.get(20435),
												StringDecoder.get(20434)+errorMsg);

										listener.onResult(StringDecoder.get(20436), 1);
									}
								}
							}
						});
			} else {

				APDID.initToken(appName, extParams, new com.alipay.alipaysecuritysdk.common.legacy.model.InitResultListener() {
					@Override
					public void onResult(Boolean success,
							com.alipay.alipaysecuritysdk.common.legacy.model.TokenResult result,
							String errorMsg) {
								if (listener != null) {
									// Mirrors the update callback above, with its own log tag,
									// message and failure string.
									if (success){
										listener.onResult(result.apdidToken, 0);
									}else {
										Logger.logInfo(StringDecoder.get(20075),
												StringDecoder.get(20074)+errorMsg);

										listener.onResult(StringDecoder.get(20076), 1);
									}
								}
							}
						});
			}
		} catch (Exception ex) {
			// Only exceptions thrown while calling APDID reach here and give status 4.
			if (listener != null)
				listener.onResult(apdidToken, 4);
		}
	}

}
