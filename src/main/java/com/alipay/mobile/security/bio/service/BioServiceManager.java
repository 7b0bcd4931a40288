/*
 * The verification framework: it knows the features' meta infos (their screens and services),
 * makes and keeps the services, and starts a verification: the description is kept under a new
 * token in BioAppManager, and the screen that the matching meta info names (or the description
 * itself) is started with the token in its Intent. The screen's ending comes back through
 * sendResponse to the caller's callback.
 */
package com.alipay.mobile.security.bio.service;

import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.config.ConfigCenter;
import com.ap.drabelio.hot.reload.ViewLoadService;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import verification.VerificationServer;

public class BioServiceManager {
    private static final String TAG = "BioServiceManager";
    /** The Intent extra under which a screen reads its verification's token. */
    public static final String KEY_BIO_TOKEN = StringDecoder.decode(3685);
    /** The features' meta infos, by class name; a feature whose screen isn't built is skipped. */
    static final String[] META_INFOS = {
        "com.alipay.zoloz.zface.bean.GarfieldCherryMetaInfo",
        "com.alipay.zoloz.zface.group.ZFaceGroupMetaInfo",
        "com.alipay.zoloz.videoverify.bean.WillingVerificationMetaInfo",
        "com.drabelio.android.phone.zdoc.bean.ZdocScanMetaInfo",
    };

    private static volatile BioServiceManager currentInstance;

    private final Context context;
    private final List<BioMetaInfo> metaInfos = new ArrayList<>();
    private final Map<String, Class<?>> serviceClasses = new ConcurrentHashMap<>();
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, Callback> callbacks = new ConcurrentHashMap<>();

    /** Told how a verification ended. */
    public interface Callback {
        void onResult(BioResponse response);
    }

    private BioServiceManager(Context context) {
        this.context = context.getApplicationContext();
        ConfigCenter.getInstance().setApplicationContext(this.context);
        putBioService(BioAppManager.class.getName(), BioAppManager.class);
        putBioService(ViewLoadService.class.getName(), ViewLoadService.class);
        putBioService(BioUploadService.class.getName(), VerificationServer.class);
        for (String name : META_INFOS) {
            try {
                BioMetaInfo metaInfo = (BioMetaInfo) Class.forName(name).getDeclaredConstructor().newInstance();
                metaInfos.add(metaInfo);
                for (BioServiceDescription service : metaInfo.getExtServices()) {
                    putBioService(service.getInterfaceName(), service.getClazz());
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                BioLog.w(TAG, name + " is not available");
            }
        }
    }

    /** The framework of this app, made on first use. */
    public static synchronized BioServiceManager createInstance(Context context) {
        if (currentInstance == null || currentInstance.context != context.getApplicationContext()) {
            currentInstance = new BioServiceManager(context);
        }
        return currentInstance;
    }

    public static BioServiceManager getCurrentInstance() {
        return currentInstance;
    }

    public static <T> T getLocalService(Context context, Class<T> type) {
        return createInstance(context).getBioService(type);
    }

    public Context getBioApplicationContext() {
        return context;
    }

    public List<BioMetaInfo> getMetaInfos() {
        return Collections.unmodifiableList(metaInfos);
    }

    public void putBioService(String name, Class<?> clazz) {
        if (name != null && clazz != null && !clazz.equals(serviceClasses.put(name, clazz))) {
            services.remove(name);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getBioService(Class<T> type) {
        return (T) getBioService(type.getName());
    }

    public synchronized Object getBioService(String name) {
        Object service = services.get(name);
        Class<?> clazz = serviceClasses.get(name);
        if (service == null && clazz != null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                BioLog.e(TAG, "cannot make " + name);
                return null;
            }
            if (service instanceof BioService) {
                ((BioService) service).onCreate(this);
            }
            services.put(name, service);
        }
        return service;
    }

    /** The application that a feature registers for this bio type and action, or null. */
    public BioAppDescription findApplication(int bioType, int bioAction) {
        for (BioMetaInfo metaInfo : metaInfos) {
            for (BioAppDescription application : metaInfo.getApplications()) {
                if (application.getBioType() == bioType && application.getBioAction() == bioAction) {
                    return application;
                }
            }
        }
        return null;
    }

    /**
     * Starts the screen for the description and gives the verification's token, or null when no
     * screen is known for it.
     */
    public String startBioActivity(BioAppDescription description, Callback callback) {
        BioAppDescription application = findApplication(description.getBioType(), description.getBioAction());
        String screen = application != null ? application.getAppInterfaceName() : description.getAppInterfaceName();
        if (screen == null) {
            BioLog.e(TAG, "no screen for " + description.getBioType() + ":" + description.getBioAction());
            return null;
        }
        description.setAppName(application != null ? application.getAppName() : description.getAppName());
        description.setAppInterfaceName(screen);
        String token = getBioService(BioAppManager.class).putBioAppDescription(description);
        if (callback != null) {
            callbacks.put(token, callback);
        }
        Intent intent = new Intent().setClassName(context, screen)
                .putExtra(KEY_BIO_TOKEN, token)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return token;
    }

    /** Hands a screen's ending to the caller that started it. */
    public void sendResponse(String token, BioResponse response) {
        Callback callback = token == null ? null : callbacks.remove(token);
        if (callback != null) {
            callback.onResult(response);
        }
    }
}
