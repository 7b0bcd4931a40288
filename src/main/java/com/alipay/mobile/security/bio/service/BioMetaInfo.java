/*
 * What a verification feature registers with the framework: its screens (applications), the
 * services it brings, and its modules.
 */
package com.alipay.mobile.security.bio.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature's registration. A subclass fills both lists, and BioServiceManager builds it by
 * reflection, registers its ext services by interface name and matches applications by bio type
 * and action.
 */
public abstract class BioMetaInfo {
    /**
     * The getter returns this list itself. findApplication walks it on every call, so the first
     * entry matching a type and action wins.
     */
    private final List<BioAppDescription> applications = new ArrayList<>();
    private final List<BioServiceDescription> extServices = new ArrayList<>();

    public void addApplication(BioAppDescription application) {
        applications.add(application);
    }

    public void addExtService(BioServiceDescription service) {
        extServices.add(service);
    }

    public List<BioAppDescription> getApplications() {
        return applications;
    }

    public List<BioServiceDescription> getExtServices() {
        return extServices;
    }

    /**
     * Builds a module record from its three values but keeps nothing; getModules collects the
     * results.
     */
    public ZLZModule newModule(String name, int index, int version) {
        ZLZModule module = new ZLZModule();
        module.setName(name);
        module.setIndex(index);
        module.setVersion(version);
        return module;
    }

    public abstract List<ZLZModule> getModules(Context context);
}
