/*
 * Boots a native security stack once per process and then hands out lazily created trusted modules
 * by interface type. getInstance runs initialize, which chains an edge event, ScpInitializer,
 * EdgeNativeBridge.initSI and NativeHelper.init, each step running only while the previous ones
 * returned 0. Only a zero result creates the singleton and records the auth code. getModule maps a
 * requested interface to its implementation class through clazzMap, creates and initializes that
 * class once, and caches it in moduleMap so later calls share one instance. Failures are logged
 * and, following TrustedTerminalUtils.shouldSample, reported together with the elapsed time.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.MdapUploader;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.ScpInitializer;
import com.alipay.alipaysecuritysdk.modules.core.SecurityEngineRegistry;
import com.alipay.edge.legacy.face.EdgeException;
import com.alipay.edge.legacy.impl.EdgeNativeBridge;
import com.alipay.softtee.legacy.NativeHelper;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class TrustedTerminalManager {

    private static volatile TrustedTerminalManager mInstance;

    private static final Object LOCK=new Object();

    /**
     * Interface-to-implementation table; it is static but filled by the constructor, so it stays
     * empty until the first successful getInstance, and getModule gives code 102 for any interface
     * not listed here.
     */
    private static final Map<Class<?>,Class<?>> clazzMap=new HashMap<Class<?>,Class<?>>();

    /**
     * Auth code of the initialization that succeeded; stays null while no getInstance call has
     * succeeded, and later calls with another code do not change it.
     */
    private static String initedAuthoCode=null;
    private final ConcurrentHashMap<Class<?>, ITrustedModule> moduleMap=new ConcurrentHashMap<Class<?>, ITrustedModule>();
    private final Set<String> initedAuthCodeSets=new CopyOnWriteArraySet<String>();
    private final Context mContext;

    private TrustedTerminalManager(Context context) {
        this.mContext=context;
        clazzMap.put(IEvelopeCryptoModule.class,EvelopeCryptoModule.class);
        clazzMap.put(ISafeOtpModule.class,SafeOtpModule.class);
        clazzMap.put(IDynamicCryptoModule.class,DynamicCryptoModule.class);
        clazzMap.put(ITrustedSignatureModule.class,TrustedSignatureModule.class);
        clazzMap.put(IStaticCryptoModule.class,StaticCryptoModule.class);
        clazzMap.put(ISafeSignatureModule.class,SafeSignatureModule.class);
        clazzMap.put(IStaticStoreModule.class,StaticStoreModule.class);
        clazzMap.put(IModelProtectModule.class,ModelProtectModule.class);
        clazzMap.put(ITrustedEngineModule.class,TrustedEngineModule.class);
        clazzMap.put(IDeviceColorModule.class,DeviceColorModule.class);
    }
    public static String getInitedAuthoCode(){
        return initedAuthoCode;
    }
    /**
     * Double-checked singleton: if initialize returns nonzero, mInstance stays null, null is
     * returned and every later call retries the whole native startup; once an instance exists, the
     * context and authCode of later calls are ignored.
     */
    public static TrustedTerminalManager getInstance(Context context, String authCode) {
        if(mInstance==null){
            synchronized (TrustedTerminalManager.class){
                if(mInstance==null){
                    if(initialize(context,authCode) == 0){
                        mInstance=new TrustedTerminalManager(context);
                        initedAuthoCode=authCode;
                    }
                }
            }
        }
        return mInstance;
    }
    private static int initialize(Context context,String authCode){
        long startTime=System.currentTimeMillis();
        // An SdkContext that is already initialized keeps its own context.
        if(!SdkContext.getInstance().isInitialized()){
            SdkContext.getInstance().context=context;
        }
        int code;
        try {
            // A normal return counts as code 0, and any EdgeException turns into its error code.
            if (false) {
                throw (EdgeException) null;
            }
            EdgeNativeBridge.scpInvokeEvent(533853635);
            code=0;
        }catch (EdgeException e){
            code=e.getErrorCode();
        }
        String tag= StringDecoder.get(5220);
        Logger.logErrorQuiet(tag,StringDecoder.get(5219)+code);

        // Each later step runs only while code is still 0, so code ends as the first nonzero
        // result; for example, initSI returning 5 skips NativeHelper and initialize returns 5.
        if(code==0){
            code= ScpInitializer.initialize();
            Logger.logErrorQuiet(tag,StringDecoder.get(5221)+code);
            if(code==0){
                code=EdgeNativeBridge.initSI(context,authCode);
                Logger.logErrorQuiet(tag,StringDecoder.get(5222)+code);
               if(code==0){
                SecurityEngineRegistry registry=SecurityEngineRegistry.getInstance();
                   // A null context fails this last step with code 1 without calling NativeHelper,
                   // even though the earlier steps already received it.
                   if(context==null){
                       code=1;
                   }else{
                       registry.context=context;
                       code= NativeHelper.init(context);
                   }
                   Logger.logErrorQuiet(tag,StringDecoder.get(5223)+code);
                }
            }
        }
        long endTime=System.currentTimeMillis();
        if(code!=0){
            TrustedException exception=new TrustedException(code);
            Logger.logErrorWithException(tag,StringDecoder.get(5224),exception);
        }
        // Failures are always reported, successes only when sampled; the cost is wall-clock
        // milliseconds over all steps, logging included.
        if(TrustedTerminalUtils.shouldSample(code)){
            String codeText=String.valueOf(code);
            String costText=String.valueOf(endTime-startTime);
            String errCodeText=String.valueOf(code);
            HashMap<String,String> params=new HashMap<String,String>();
            params.put(StringDecoder.get(5225),costText);
            params.put(StringDecoder.get(5226),errCodeText);
            MdapUploader.reportRdsTtmInfo(StringDecoder.get(5227),StringDecoder.get(5228),codeText,params);
        }
        return code;
    }

    /**
     * Returns the cached or newly built module for the interface; a null interface (101), an
     * unmapped one (102), a reflection failure (103, 104) or a failed initialize (its own code)
     * yields null, and the failure code is only logged, never returned.
     */
    public ITrustedModule getModule(Class<?> moduleInterface){
        ITrustedModule module = null;
        int code=0;
        if(moduleInterface==null){
            code=101;
        }else{
            module=moduleMap.get(moduleInterface);
            if(module==null){
                Class<?> moduleClass = clazzMap.get(moduleInterface);
                if(moduleClass==null){
                    code=102;
                }else{
                    // Second lookup under LOCK so two threads racing on the same interface create
                    // and initialize only one instance; the lookup above the lock lets cached
                    // modules skip locking.
                    synchronized (LOCK){
                        module=moduleMap.get(moduleInterface);
                        if(module==null){
                            try {
                                Logger.logErrorQuiet(StringDecoder.get(5229),StringDecoder.get(5230)+moduleInterface.toString());
                                // newInstance needs an accessible no-argument constructor on the
                                // implementation class.
                                module= (ITrustedModule) moduleClass.newInstance();
                            }catch (InstantiationException e){
                                code=103;
                            }catch (IllegalAccessException e){
                                code=104;
                            }
                            // only a created instance gets initialized
                            if(code==0){
                                Logger.logErrorQuiet(StringDecoder.get(5231),StringDecoder.get(5232)+moduleInterface.toString());
                                int initResult=module.initialize(mContext);
                                if(initResult!=0){
                                    code=initResult;
                                    module=null;
                                }else{
                                    // Only a module whose initialize returned 0 enters the cache,
                                    // so a failed module is created again on the next request.
                                    moduleMap.put(moduleInterface,module);
                                    Logger.logErrorQuiet(StringDecoder.get(5233),StringDecoder.get(5234)+moduleInterface.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
        if(code!=0){
            Logger.logErrorQuiet(StringDecoder.get(5235),StringDecoder.get(5236)+code);
        }else{
            moduleInterface.getName();
        }
        return module;
    }

    public String getVersion(){
        return StringDecoder.get(5237);
    }
}
