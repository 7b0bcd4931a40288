package com.alipay.alipaysecuritysdk.api.legacy.service.impl;

import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MDAP service that tests register as the default one: it logs like BaseMdapServiceImpl, keeps
 * each use case with its segments, and fails on request. MdapUploader resolves its service once,
 * so every test that reaches MdapUploader installs this one first.
 */
public class RecordingMdapService extends BaseMdapServiceImpl {
    public static final List<String> useCases = new CopyOnWriteArrayList<>();
    public static volatile boolean failing;

    public static void install() {
        ServiceManager.setServiceClass(null, ServiceManager.TYPE_SERVICE_MDAP, RecordingMdapService.class.getName());
    }

    @Override
    public boolean uploadMdap(String appId, String pageName, String bizType, String actionType,
            Map<String, String> argMap, String... arguments) {
        if (failing) {
            throw new IllegalStateException("service down");
        }
        useCases.add(pageName + ":" + String.join(",", arguments));
        return super.uploadMdap(appId, pageName, bizType, actionType, argMap, arguments);
    }
}
