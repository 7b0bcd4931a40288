/*
 * React Native stand-in: holds what the app tells React Native (packages, JS module, developer
 * support). Built during the Application's field initialisation, so it keeps the Application
 * without touching it as a Context.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index";
    }

    public abstract boolean getUseDeveloperSupport();
}
