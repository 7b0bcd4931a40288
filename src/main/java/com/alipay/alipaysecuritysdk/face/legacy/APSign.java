/*
 * Static facade over SignManager. Each call checks that SdkContext is ready, validates bizToken,
 * and confirms that SignManager's color-info setup for the mode succeeded before producing or
 * preprocessing a value. The shorter getColorInfo overloads fill in mode 0 and delegate to the
 * mode overload. preColorInfo with a map first turns the map into a query string.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecException;
import com.alipay.alipaysecuritysdk.common.legacy.exception.APSecExceptionEnums;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.QueryStrings;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.sign.legacy.manager.SignManager;

import hienvt.StringDecoder;

import java.util.Map;

/**
 * 动态加密和静态加密的处理类.
 */

public class APSign {
	public static final String MODE_NORMAL = null;
	public static final String MODE_ENHANCE = null;
	static {
		StringDecoder.init(APSign.class, 504);
	}
	/**
	 * 使用默认模式和appKey进行加密.
	 * @param bizToken 要加密的数据
	 * 
	 * @param bizParamMap 生成签名所需的业务参数
	 * 
	 * @return 加密值.
	 * 
	 * @throws APSecException
	 */
	public static String getColorInfo(String bizToken,
			Map<String, String> bizParamMap) throws APSecException {
		// Passes the appKey stored by init in the bizToken position and the caller's bizToken as
		// the data, with mode 0.
		Logger.logInfo(StringDecoder.decode(25993), StringDecoder.decode(25994));
		// Fails with CONTEXT_NULL before any signing when init has not made the context ready.
		if (!SdkContext.getInstance().isContextReady()) {
			// context未初始化.
			throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
		}
		// 使用默认模式进行加密
		return getColorInfo(0, SdkContext.getInstance().appKey,
				bizToken, bizParamMap);
	}

	/**
	 * 使用默认模式进行加密.
	 * 
	 * @param bizToken
	 * @param data 要加密的bizParamString
	 * @param bizParamMap
	 * @return
	 * @throws APSecException
	 */
	public static String getColorInfo(String bizToken, String data,
			Map<String, String> bizParamMap) throws APSecException {
		Logger.logInfo(StringDecoder.decode(25991), StringDecoder.decode(25992));
		if (!SdkContext.getInstance().isContextReady()) {
			// context未初始化.
			throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
		}
		// Null, empty or whitespace-only tokens are rejected with BIZTOKEN_NULL before delegation.
		if (StringUtils.isBlank(bizToken)) {
			// bizToken未设置.
			throw new APSecException(APSecExceptionEnums.BIZTOKEN_NULL);
		}

		// 使用默认模式进行加密
		return getColorInfo(0, bizToken, data,
				bizParamMap);
	}
	
	/**
	 * 选择加密模式进行加密.
	 * @param mode 加密模式
	 * @param bizToken
	 * @param data
	 * @param bizParamMap
	 * @return
	 * @throws APSecException
	 */
	public static String getColorInfo(int mode, String bizToken,
			String data, Map<String, String> bizParamMap) throws APSecException {
		Logger.logInfo(StringDecoder.decode(25988), StringDecoder.decode(25989));
		if (!SdkContext.getInstance().isContextReady()) {
			// context未初始化.
			throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
		}
		if (StringUtils.isBlank(bizToken)) {
			// bizToken未设置.
			throw new APSecException(APSecExceptionEnums.BIZTOKEN_NULL);
		}

		// 查看是否初始化
		int result = SignManager.getInstance().initColorInfo(mode);
		// initColorInfo runs on every request. A negative result counts as failure and becomes the
		// exception's code; zero or positive continues to getColorInfo.
		if (result < 0) {
			// 初始化失败.
			throw new APSecException(result, StringDecoder.decode(25990));
		}

		// data and bizParamMap are passed through unchanged.
		return SignManager.getInstance().getColorInfo(mode, bizToken, data,
				bizParamMap);
	}

	/**
	 * 静态加密预处理.
	 * 
	 * @param mode 使用的加密模式
	 * @param data
	 * 
	 * @return
	 * @throws APSecException
	 */
	public static String preColorInfo(int mode, String data)
			throws APSecException {
		Logger.logInfo(StringDecoder.decode(25995), StringDecoder.decode(25996));
		if (!SdkContext.getInstance().isContextReady()) {
			// context未初始化.
			throw new APSecException(APSecExceptionEnums.CONTEXT_NULL);
		}
		// 查看是否初始化
		int result = SignManager.getInstance().initColorInfo(mode);
		// Setup is requested for the mode passed in, and a negative
		// result becomes the exception's code.
		if (result < 0) {
			// 初始化失败.
			throw new APSecException(result, StringDecoder.decode(25997));
		}
		return SignManager.getInstance().preColorInfo(mode, data);
	}

	/**
	 * 静态加密预处理, 参数先拼接为字符串.
	 * 
     * @param mode 使用的加密模式
	 * @param combinedData 业务参数
	 * 
	 * @return
	 * @throws APSecException
	 */
	public static String preColorInfo(int mode, Map<String, String> combinedData)
			throws APSecException {
		// A null or empty map keeps this fixed decoded default. Otherwise QueryStrings builds the
		// string from the map's entries.
		String combinedString = StringDecoder.decode(25998);

		if (combinedData != null && !combinedData.isEmpty()) {
			combinedString = QueryStrings.buildQueryString(combinedData);
		}

		return preColorInfo(mode, combinedString);
	}
}
