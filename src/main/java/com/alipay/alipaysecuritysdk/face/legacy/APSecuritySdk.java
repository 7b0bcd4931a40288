/*
 * Singleton entry point that collects service class names, a configuration and a tenant ID through
 * chained setters, then applies them in init for one appName at a time. init stores the pending
 * configuration in GlobalConfig, registers the class names with ServiceManager, fills the shared
 * SdkContext with context and appKey, and runs start-up of the native, APK, config, sync, sign and
 * device modules inside a CrashGuard section. It records appName in hasInitedList only at the end.
 * The setters must run before init because init consumes and clears what they stored. onResume and
 * onStop later walk hasInitedList to reach each app's sync service.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.apdid.legacy.manager.ApdidManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.ConfigService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.SyncService;
import com.alipay.alipaysecuritysdk.common.legacy.config.ConfigManager;
import com.alipay.alipaysecuritysdk.common.legacy.config.Configuration;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.legacy.config.Locale;
import com.alipay.alipaysecuritysdk.devicecolor.legacy.manager.DeviceColorManager;
import com.alipay.alipaysecuritysdk.modules.core.CryptoUtil;
import com.alipay.alipaysecuritysdk.modules.core.CrashGuard;
import com.alipay.alipaysecuritysdk.modules.core.NativeLoader;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.AppDataDirectory;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;
import com.alipay.alipaysecuritysdk.modules.core.DynamicChecker;
import com.alipay.alipaysecuritysdk.modules.core.ApkVerifier;
import com.alipay.alipaysecuritysdk.modules.core.InitOnce;
import com.alipay.alipaysecuritysdk.modules.core.SyncCommandHandler;
import com.alipay.alipaysecuritysdk.modules.core.SwitchCache;
import com.alipay.alipaysecuritysdk.sign.legacy.manager.SignManager;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 安全sdk入口类.
 * 
 */
public class APSecuritySdk {
	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	@SuppressLint("StaticFieldLeak")
	private static volatile APSecuritySdk mInstance;
	
	/**
	 * Pending service class names from the builder methods below. initServiveManager registers
	 * each one for a single appName and then resets it to null, so a value applies only to the
	 * next init.
	 */
	private String rpcServiceClassName = null;
	private String logServiceClassName = null;
	private String configServiceClassName = null;
	private String fileUploadServiceClassName = null;
	private String fgBgServiceClassName = null;
	private String mdapServiceClassName = null;
	private String exNetServiceClassName = null;

	/**
	 * Pending configuration. init copies it into GlobalConfig under its appName and clears it. The
	 * two-argument init fills it from createDefaultConfig when nothing was set.
	 */
	private Configuration configuration = null;
	/**
	 * 租户ID
	 */
	private String tenantId = null;
	/**
	 * App names whose init completed. A name is added only as init's last step, so an init that
	 * throws leaves the name absent and a later call runs it again. Copy-on-write lets onResume
	 * and onStop iterate while init adds.
	 */
	private List<String> hasInitedList = new CopyOnWriteArrayList<String>();
	private static final int SLEEP_SECTION = 0;
	public static final int defaultValue;
	
	static {
		defaultValue = 0;
		StringDecoder.init(APSecuritySdk.class, 657);
	}

	/**
	 * @return 当前安全sdk的唯一实例对象.
	 */
	public static APSecuritySdk getInstance() {
		// Double-checked creation. The outer check skips the lock once the instance exists. The
		// inner check stops two threads that both saw null from each creating an instance.
		if (null == mInstance) {
			synchronized (APSecuritySdk.class) {
				if (null == mInstance) {
					mInstance = new APSecuritySdk();
				}
			}
		}
		return mInstance;
	}

	private APSecuritySdk() {

	}
	
	private void initOtherTasks() {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits about ten seconds on the executor thread, in 200 sleeps of 50 ms
					// (10000 / 50). It then requests a color label with mode 0 and the appKey
					// stored by init. Any failure, including interruption, is only logged.
					int delay = 10000;
					while (delay>0) {
						Thread.sleep(50);
						delay -= 50;
					}
					SdkContext.getInstance().colorLabelProvider.getColorLabel(0, SdkContext.getInstance().appKey, null);
				} catch (Exception e) {
					Logger.logException(StringDecoder.decode(26465), e);
				}
			}
		});
	}
	
	private void initServiveManager(String appName){
		// When an external-network class was supplied, the RPC class name is replaced by a fixed
		// decoded name. The appName's configuration is also replaced by a fresh one, which
		// overrides the configuration init stored just before calling this method.
		if (this.exNetServiceClassName != null) {
			this.rpcServiceClassName = StringDecoder.decode(28676);
			GlobalConfig.setConfiguration(appName, Configuration.createConfiguration(appName, 0));
		}
		
		// Each name is registered for appName and then cleared, so a later init for another
		// appName starts without leftover names unless the setters are called again.
		ServiceManager.setServiceClass(appName, ServiceManager.TYPE_SERVICE_EXTERNAL_NET, this.exNetServiceClassName);
		this.exNetServiceClassName = null;
		
		ServiceManager.setServiceClass(appName, ServiceManager.TYPE_SERVICE_RPC, this.rpcServiceClassName);
		this.rpcServiceClassName = null;
		
		ServiceManager.setServiceClass(appName, ServiceManager.TYPE_SERVICE_LOG,
				this.logServiceClassName);
		this.logServiceClassName = null;
		
		ServiceManager.setServiceClass(appName, ServiceManager.TYPE_SERVICE_MDAP, this.mdapServiceClassName);
		this.mdapServiceClassName = null;
		
		ServiceManager.setServiceClass(appName, ServiceManager.TYPE_SERVICE_CONFIG,
				this.configServiceClassName);
		this.configServiceClassName = null;
		
		ServiceManager.setServiceClass(appName, ServiceManager.TYPE_SERVICE_FILE_UPLOAD, this.fileUploadServiceClassName);
		this.fileUploadServiceClassName = null;
		
		ServiceManager.setServiceClass(appName, ServiceManager.TYPE_SERVICE_FGBG, this.fgBgServiceClassName);
		this.fgBgServiceClassName = null;
		
	}
	
	/**
	 * 根据全局开关初始化token.
	 * 
	 * @param appName
	 */
	private void initToken(String appName) {
		try {
		    //获取全局switch
		    String isSupportGetToken = GlobalConfig.getGlobalSwitch(StringDecoder.decode(28678));
		    if (StringDecoder.decode(28677).equals(isSupportGetToken)){
				APDID.initToken(appName, null, null);
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * 设置外网Service类名
	 * @param exNetServiceClassName
	 * @return
	 */
	public APSecuritySdk exNetServiceClassName(String exNetServiceClassName) {
		// Besides registering the external-network service, a non-null value makes init swap the
		// RPC class name and the app configuration; see initServiveManager.
		this.exNetServiceClassName = exNetServiceClassName;
		return this;
	}

	/**
	 * 设置网络请求服务类名.
	 * 
	 * @param rpcServiceClassName
	 * @return
	 */
	public APSecuritySdk rpcServiceClassName(String rpcServiceClassName) {
		this.rpcServiceClassName = rpcServiceClassName;
		return this;
	}

	/**
	 * 设置log服务类名.
	 * 
	 * @param logServiceClassName
	 * @return
	 */
	public APSecuritySdk logServiceClassName(String logServiceClassName) {
		this.logServiceClassName = logServiceClassName;
		return this;
	}

	/**
	 * 设置动态配置服务类名.
	 * 
	 * @param configServiceClassName
	 * @return
	 */
	public APSecuritySdk configServiceClassName(String configServiceClassName) {
		this.configServiceClassName = configServiceClassName;
		return this;
	}
	
	/**
	 * 设置文件上传服务类名.
	 * 
	 * @param fileUploadServiceClassName
	 * @return
	 */
	public APSecuritySdk fileUploadServiceClassName(String fileUploadServiceClassName) {
		this.fileUploadServiceClassName = fileUploadServiceClassName;
		return this;
	}
	
	/**
	 * 设置mdap服务类名.
	 * 
	 * @param mdapServiceClassName
	 * @return
	 */
	public APSecuritySdk mdapServiceClassName(String mdapServiceClassName) {
		this.mdapServiceClassName = mdapServiceClassName;
		return this;
	}
	
	/**
	 * 设置前后台切换服务类名.
	 * @param fgBgServiceClassName
	 * @return
	 */
	public APSecuritySdk fgBgServiceClassName(String fgBgServiceClassName) {
		this.fgBgServiceClassName = fgBgServiceClassName;
		return this;
	}

	/**
	 * 设置配置信息
	 * @param configuration
	 * @return
	 */
	public APSecuritySdk configuration(Configuration configuration){
		// Held only until the next init, which copies it to GlobalConfig under that appName.
		// Unlike configuration(appName, configuration), it does not touch GlobalConfig now.
		this.configuration = configuration;
		return this;
	}
	
	/**
	 * 设置配置信息
	 * @param locale
	 *            语言区.
	 * @param envMode
	 *            环境.
	 * @return
	 */
	public APSecuritySdk configuration(Locale locale, int envMode) {
		// Resolved at once through Configuration.getConfiguration, but like the overload above it
		// is stored only until the next init.
		this.configuration = Configuration.getConfiguration(locale, envMode);
		return this;
	}
	
    /**
     * 设置租户ID
     * @param tenantId
     * @return
     */
    public APSecuritySdk setTenantId(String tenantId) {
		// Read only by createDefaultConfig, so it matters only when set before an init that has no
		// explicit configuration.
		this.tenantId = tenantId;
		return this;
	}

	/**
	 * 创建默认配置对象.
	 * 
	 * @return
	 */
	public Configuration createDefaultConfig() {
		HashMap<String, String> parmsMap = new HashMap<String, String>();
		// A null or empty tenant ID leaves the parameter map empty instead of adding a blank
		// entry.
		if (!TextUtils.isEmpty(this.tenantId)) {
			parmsMap.put(StringDecoder.decode(28688), new String(this.tenantId));
		}
		// The configuration name comes from decrypting a fixed string with CryptoUtil. The
		// remaining arguments are constants.
		Configuration config = Configuration.createConfiguration(
				CryptoUtil.decrypt(CryptoUtil.buildAlphabet(), StringDecoder.decode(28689)),
				0, parmsMap, false, StringDecoder.decode(28690));
		return config;
	}

	/**
	 * @return Apdid init状态 ture-初始化成功 false-初始化失败
	 */
	public boolean hasInited(String appName) {
		// A blank name is mapped to a fixed default before the lookup, so null, empty and
		// whitespace-only names all query the same entry.
		if (StringUtils.isBlank(appName)) {
			appName = StringDecoder.decode(28691);
		}
		
		return this.hasInitedList.contains(appName);
	}
	
	/**
	 * 初始化方法.
	 * 
	 * @param context
	 *            APP的applicationContext.
	 * @param appName 用来绑定配额数据的APP标识
	 */
	public synchronized void init(Context context, String appName) {

		// Only a missing configuration is replaced; one set earlier through the builder methods is
		// kept. The default is built from tenantId as it stands at this moment.
		if (null == this.configuration) {
			configuration(this.createDefaultConfig());
		}
		
		// Delegates with a fixed decoded appKey instead of one supplied by the caller.
		this.init(context, appName, StringDecoder.decode(28692));
	}
	
	/**
	 * 初始化方法.
	 * 
	 * @param context
	 *            APP的applicationContext.
	 * @param appName 用来绑定配额数据的APP标识
	 * @param appKey
	 *            appKey 由控制台生成
	 */
	public synchronized void init(Context context, String appName, String appKey) {
		// 设置appName的默认值
		if (StringUtils.isBlank(appName)) {
			appName = StringDecoder.decode(28693);
		}
		// Assigned before the duplicate check and the argument validation, so even a repeated or
		// rejected call updates ApdidManager.cacheAppName.
		ApdidManager.cacheAppName = appName;
		// 判断sdk是否已经初始化
		if (this.hasInitedList.contains(appName)) {
			// A repeated init for the same appName only logs and returns. The pending
			// configuration and class names stay set for a later init.
			Logger.logInfo(StringDecoder.decode(28694), StringDecoder.decode(28695) + appName);
			return;
		}
        
		// Validation comes after the duplicate check, so a null context raises no error for an
		// appName that already completed init.
		if (context == null) {
			throw new IllegalArgumentException(StringDecoder.decode(28700));
		}
		if (StringUtils.isBlank(appKey)) {
			throw new IllegalArgumentException(StringDecoder.decode(28699));
		}
		
		if (this.configuration != null) {
			//如果业务方有指定配置, 将其set到对应的appName下.
			GlobalConfig.setConfiguration(appName, this.configuration);
			// Cleared so the same configuration is not applied again to the next appName.
			this.configuration = null;
		}
		
		// 初始化Service
		this.initServiveManager(appName);
		// 检查Service
		ServiceManager.checkService(appName);
		//公共上下文参数存储
		SdkContext.getInstance().context = context;
		// SdkContext is shared across app names. A later init for another appName overwrites the
		// context and appKey used by APSign and by the delayed task.
		SdkContext.getInstance().appKey = appKey;
        // These getInstance calls discard their results. They only make sure each singleton exists
        // at this point of init, with the native loader first.
        NativeLoader.getInstance();
        // 初始化CrashGuard
        CrashGuard.getInstance();
        // The guard is set up with the app data directory and started with one tag before the
        // following steps, then released with another tag at the very end. An exception thrown in
        // between skips the release.
        CrashGuard.initGuard(context, AppDataDirectory.getDataDirectory());
        // 开启CrashGuard
        CrashGuard.getInstance();
        CrashGuard.startGuard(StringDecoder.decode(28696));
        InitOnce.getInstance().ensureInitialized();
		
		ApdidManager.getInstance();

		// 校验apk
		try {
			// A verification failure is logged and init continues.
			ApkVerifier.verifyApk();
		} catch (Exception e) {
			Logger.logException(StringDecoder.decode(28697), e);
		}
		
		// 从服务端读取环境数据
		ConfigManager.refreshConfigDataFromRpc(context, appName,
				!this.hasInitedList.contains(appName));
		// 初始化服务
		this.initSyncService(context, appName);

		DynamicChecker.getInstance();

		SwitchCache.getInstance();

		//动静态加密初始化
		SignManager.getInstance().initColorInfo(0);
		
		// DeviceColorManager初始化
		DeviceColorManager.getInstance();
		//初始化延时任务
		this.initOtherTasks();
		// 标记已经初始化
		this.hasInitedList.add(appName);
		// 释放CrashGuard
       CrashGuard.getInstance();
       // Reached only after hasInitedList has recorded appName.
       CrashGuard.releaseGuard(StringDecoder.decode(28698));
	}


	/**
	 * 设置environment&locale
	 * 
	 * @param locale
	 *            语言区.
	 * @param envMode
	 *            环境.
	 */
	public void setConfiguration(final Locale locale, final int envMode) {
		// Writes to GlobalConfig at once under a fixed decoded appName, unlike
		// configuration(locale, envMode), which waits for init.
		setConfiguration(StringDecoder.decode(28704), locale, envMode);
	}

	/**
	 * 设置environment&locale
	 * 
	 * @param appName
	 *            标志位.
	 * @param locale
	 *            语言区.
	 * @param envMode
	 *            环境.
	 */
	public void setConfiguration(final String appName, final Locale locale,
			final int envMode) {
		String logMSG = StringDecoder.decode(28710) + appName + StringDecoder.decode(28711) + locale + StringDecoder.decode(28712) + envMode;
		Logger.logInfo(StringDecoder.decode(28713), logMSG);
		GlobalConfig.setConfiguration(appName,
				Configuration.getConfiguration(locale, envMode));
	}

	/**
	 * 设置配置信息
	 * 
	 * @param configuration
	 */
	public void setConfiguration(Configuration configuration) {
		setConfiguration(StringDecoder.decode(28703), configuration);
	}

	/**
	 * 设置配置信息
	 * 
	 * @param appName
	 *            标志位.
	 * @param configuration
	 */
	public void setConfiguration(final String appName,
			final Configuration configuration) {
		// configuration must not be null, because its fields are read for the log message before
		// anything is stored.
		String logMSG = StringDecoder.decode(28705) + appName + StringDecoder.decode(28706) + configuration.locale
				+ StringDecoder.decode(28707) + configuration.gateway + StringDecoder.decode(28708) + configuration.envMode;
		Logger.logInfo(StringDecoder.decode(28709), logMSG);
		GlobalConfig.setConfiguration(appName, configuration);
	}
	
	/**
	 * 设置environment&locale
	 * 
	 * @param appName
	 *            标志位.
	 * @param locale
	 *            语言区.
	 * @param envMode
	 *            环境.
	 */
	public APSecuritySdk configuration(final String appName, final Locale locale,
			final int envMode) {
		// Same effect as setConfiguration with an appName, but it returns this for chaining. It
		// writes to GlobalConfig immediately instead of waiting for init.
		String logMSG = StringDecoder.decode(28684) + appName + StringDecoder.decode(28685) + locale + StringDecoder.decode(28686) + envMode;
		Logger.logInfo(StringDecoder.decode(28687), logMSG);
		GlobalConfig.setConfiguration(appName,
				Configuration.getConfiguration(locale, envMode));
		return this;
	}

	/**
	 * 设置配置信息
	 * 
	 * @param appName
	 *            标志位.
	 * @param configuration
	 */
	public APSecuritySdk configuration(final String appName,
			final Configuration configuration) {
		// Like setConfiguration(appName, configuration), this reads configuration's fields first,
		// so a null argument fails before any store.
		String logMSG = StringDecoder.decode(28679) + appName + StringDecoder.decode(28680) + configuration.locale
				+ StringDecoder.decode(28681) + configuration.gateway + StringDecoder.decode(28682) + configuration.envMode;
		Logger.logInfo(StringDecoder.decode(28683), logMSG);
		GlobalConfig.setConfiguration(appName, configuration);
		return this;
	}
	
	/*
	 * 初始化同步服务
	 */
	public void initSyncService(Context context, String appName) {
		// The sync service is looked up per appName, while the config service below always comes
		// from one fixed decoded name. The single SyncCommandHandler instance listens to both.
		SyncService syncService = (SyncService) ServiceManager.getService(appName, ServiceManager.TYPE_SERVICE_SYNC);
		// A missing service is skipped without error.
		if (syncService != null) {
			syncService.addListener(SyncCommandHandler.getInstance());
			syncService.registerBiz();
		}

		ConfigService configService = (ConfigService) ServiceManager.getService(StringDecoder.decode(28701),
				ServiceManager.TYPE_SERVICE_CONFIG);
		if (configService != null) {
			configService.addConfigChangeListener(StringDecoder.decode(28702), SyncCommandHandler.getInstance());
		}
	}
	
	/**
	 * 通知各已初始化APP的同步服务onResume
	 */
	public void onResume() {
		// Several app names can resolve to the same SyncService, and the list, compared with
		// equals, makes sure each is resumed once. For example, apps A and B sharing service S and
		// app C with service T run S.onResume and T.onResume once each.
		List<SyncService> syncServices = new ArrayList<SyncService>();
		for (String appName : this.hasInitedList) {
			SyncService syncService = (SyncService) ServiceManager.getService(appName, ServiceManager.TYPE_SERVICE_SYNC);
			if (syncService != null && !syncServices.contains(syncService)) {
				syncServices.add(syncService);
				syncService.onResume();
			}
		}
	}

	/**
	 * 通知各已初始化APP的同步服务onStop
	 */
	public void onStop() {
		// Same deduplication as onResume, so a shared service is stopped only once.
		List<SyncService> syncServices = new ArrayList<SyncService>();
		for (String appName : this.hasInitedList) {
			SyncService syncService = (SyncService) ServiceManager.getService(appName, ServiceManager.TYPE_SERVICE_SYNC);
			if (syncService != null && !syncServices.contains(syncService)) {
				syncServices.add(syncService);
				syncService.onStop();
			}
		}
	}
	
	/**
	 * 设置用户ID
	 * @param userId
	 */
	public void setUserId(String userId) {
		// Stored in the shared SdkContext rather than per appName, so the last call wins.
		SdkContext.getInstance().userId = userId;
	}
}
