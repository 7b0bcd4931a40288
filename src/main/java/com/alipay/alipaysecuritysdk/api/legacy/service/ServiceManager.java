/*
 * Resolves a service implementation for a client id and a service type, creating it by reflection
 * on first use and caching it. A key joined from the client id and the type picks a class name
 * from serviceClassMap. When that key has no class name, the lookup falls back to a fixed client
 * id's entry for the same type. Instances live in serviceMap, so later calls with the same key
 * return the same object until setServiceClass swaps the class name and drops the cached instance.
 * checkService only checks that a non-empty RPC class name is registered, either for the client or
 * for the default.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.BaseLogServiceImpl;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description: 服务管理类，统一管理第三方服务服务的加载和使用
 */
public class ServiceManager {

    static {
        // Runs before the field initializers below, because static initializers run in textual
        // order and those fields call StringDecoder.decode.
        StringDecoder.initClass(ServiceManager.class, 289);
    }

    public static final String  DEFAULT_APP_NAME                = null;
    private static String       TAG;
    /**
     * Used for this class's own messages, independent of whatever log service getService hands
     * out.
     */
    private static LogService   LOGGER                          = new BaseLogServiceImpl();

    //#################*SERVICE TYPE*#################
    public static String        TYPE_SERVICE_LOG                = StringDecoder.decode(17754);
    public static String        TYPE_SERVICE_MDAP               = StringDecoder.decode(17755);
    public static String        TYPE_SERVICE_CONFIG             = StringDecoder.decode(17756);
    public static String        TYPE_SERVICE_FILE_UPLOAD        = StringDecoder.decode(17757);
    public static String        TYPE_SERVICE_RPC                = StringDecoder.decode(17758);
    public static String        TYPE_SERVICE_SYNC               = StringDecoder.decode(17759);
    public static String        TYPE_SERVICE_FGBG               = StringDecoder.decode(17760);
    public static String        TYPE_SERVICE_EXTERNAL_NET       = StringDecoder.decode(17761);
    // 各服务类型的默认实现类名
    private static Map<String, String>          serviceClassMap = new HashMap<String, String>() {
                                                                    {
                                                                        // Every default entry is registered under this one
                                                                        // client id; other client ids only reach these
                                                                        // entries through the fallback lookup in getService.
                                                                        String DEFAULT_CLIENT_ID = StringDecoder.decode(6558);
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_LOG),
                                                                            StringDecoder.decode(6559));
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_MDAP),
                                                                            StringDecoder.decode(6560));
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_CONFIG),
                                                                            StringDecoder.decode(6561));
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_FILE_UPLOAD),
                                                                            StringDecoder.decode(6562));
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_RPC),
                                                                            StringDecoder.decode(6563));
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_SYNC),
                                                                            StringDecoder.decode(6564));
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_FGBG),
                                                                            StringDecoder.decode(6565));
                                                                        // The external-network type has no class name.
                                                                        // Class.forName rejects a null name, so getService
                                                                        // logs a warning and returns null for this type
                                                                        // until setServiceClass registers a class.
                                                                        put(getTypeName(
                                                                            DEFAULT_CLIENT_ID,
                                                                            TYPE_SERVICE_EXTERNAL_NET),
                                                                            null);

                                                                    }
                                                                };

    //##########缓存服务############
    private static Map<String, ThirdPartyService> serviceMap      = new ConcurrentHashMap<String, ThirdPartyService>();

    /**
     * Returns the cached instance for the key, or builds one under the class lock. Returns null
     * when reflection fails for any type other than the log type. The cast to T is unchecked, so a
     * mismatched T fails with ClassCastException at the caller's assignment, not here.
     */
    public static <T extends ThirdPartyService> T getService(String clientId, String type) {
        T result = null;

        // A blank client id is replaced by a fixed id before the key is built, so blank and that
        // id share one cache entry.
        if (StringUtils.isBlank(clientId)) {
            clientId = StringDecoder.decode(6558);
        }

        String key = getTypeName(clientId, type);

        // The first read takes no lock, since ConcurrentHashMap makes stored instances visible.
        // The lock is taken only on a miss.
        ThirdPartyService innerSerivice = serviceMap.get(key);
        if (innerSerivice == null) {
            synchronized (ServiceManager.class) {
                //##########反射 ServiceImpl############
                innerSerivice = serviceMap.get(key);
                // The re-check inside the lock ensures that two threads missing at the same time
                // create only one instance for the key.
                if (innerSerivice == null) {
                    try {
                        String className = serviceClassMap.get(key);
                        // The fallback only changes which class is loaded. The instance is still
                        // cached under the caller's own key, so each client id gets its own
                        // instance even when clients share a class.
                        if (StringUtils.isBlank(className)) {
                            className = serviceClassMap.get(getTypeName(StringDecoder.decode(6558), type));
                        }
                        // Needs an accessible no-argument constructor. A null or unknown name, or
                        // a constructor that throws, ends in the catch block.
                        innerSerivice = (ThirdPartyService) Class.forName(className).newInstance();
                        serviceMap.put(key, innerSerivice);
                    } catch (Throwable e) {
                        LOGGER.i(TAG, key + StringDecoder.decode(17766));
                        // The type is compared by value, so the fallback to BaseLogServiceImpl
                        // applies whenever the caller passes a type equal to TYPE_SERVICE_LOG.
                        // For other types nothing is stored, so the next call tries reflection
                        // again.
                        if (TYPE_SERVICE_LOG.equals(type) && serviceMap.get(key) == null) {
                            BaseLogServiceImpl baseLogService = new BaseLogServiceImpl();
                            serviceMap.put(key, baseLogService);
                        } else {
                            LOGGER.w(TAG, key + StringDecoder.decode(17767));
                        }
                    }
                }
            }
        }
        // Reads back from the map, so this is null when neither the reflection nor the log
        // fallback stored anything.
        result = (T)serviceMap.get(key);

        return result;
    }

    private static String getTypeName(String clientId, String type) {
        // Builds the key as client id, separator, type; client "a" with type "b" gives "a" +
        // separator + "b". Both parts end up in one string, so this key is what serviceClassMap
        // and serviceMap are indexed by.
        return clientId + StringDecoder.decode(17768) + type;
    }

    /**
     * 修改 ServiceManager默认的实现类
     * 通过 ServiceManager.getService 获取
     * 相关的第三方自实现实例
     */
    public static void setServiceClass(String clientId, String type, String className) {
        // A blank class name is ignored and leaves any earlier registration in place.
        if (StringUtils.isBlank(className)) {
            return;
        }
        if (StringUtils.isBlank(clientId)) {
            clientId = StringDecoder.decode(6558);
        }
        String key = getTypeName(clientId, type);
        // Storing the new name and then removing the cached instance makes the next getService
        // build from the new class. Callers already holding the old instance keep using it.
        serviceClassMap.put(key, className);
        serviceMap.remove(key);
    }

    private ServiceManager() {
    }

    /**
     * 校验服务是否正确
     */
    public static void checkService(String clientId) {
        // A blank client id is checked as this default id.
        String defaultClientId = StringDecoder.decode(6558);
        if (StringUtils.isBlank(clientId)) {
            clientId = defaultClientId;
        }
        // Throws only when both the client's and the default's RPC class names are missing or
        // empty. A name made only of whitespace passes, because this check uses isEmpty and not
        // isBlank.
        if ((serviceClassMap.get(getTypeName(clientId, TYPE_SERVICE_RPC)) == null || serviceClassMap
            .get(getTypeName(clientId, TYPE_SERVICE_RPC)).isEmpty())
            && (serviceClassMap.get(getTypeName(defaultClientId, TYPE_SERVICE_RPC)) == null || serviceClassMap
                .get(getTypeName(defaultClientId, TYPE_SERVICE_RPC)).isEmpty())) {
            throw new IllegalArgumentException(StringDecoder.decode(17763));
        }
    }
}
