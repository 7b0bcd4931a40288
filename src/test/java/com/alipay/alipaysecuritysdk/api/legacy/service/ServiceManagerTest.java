/*
 * Exercises ServiceManager's registry of implementation class names, keyed by app name and service
 * type, and how getService turns an entry into an instance. The tests expect an instance to be
 * created on first use and then reused. An app without its own entry falls back to the entry
 * registered under a null app name. A class that cannot be loaded gives the base logger for the
 * log type and null for other types. Entries are set through static calls and are not cleared, so
 * they stay in place for later tests in the same JVM.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.BaseLogServiceImpl;
import com.alipay.alipaysecuritysdk.api.legacy.service.impl.BaseMdapServiceImpl;
import com.alipay.alipaysecuritysdk.mpaas.legacy.config.ConfigServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    @Test
    public void registeredClassIsCreatedOnFirstUseAndCached() {
        ServiceManager.setServiceClass("appA", ServiceManager.TYPE_SERVICE_MDAP, BaseMdapServiceImpl.class.getName());
        MdapService first = ServiceManager.getService("appA", ServiceManager.TYPE_SERVICE_MDAP);
        assertTrue(first instanceof BaseMdapServiceImpl);
        assertSame(first, ServiceManager.getService("appA", ServiceManager.TYPE_SERVICE_MDAP));

        // Registering an empty class name after the first lookup does not replace the cached
        // instance, so the same object comes back.
        ServiceManager.setServiceClass("appA", ServiceManager.TYPE_SERVICE_MDAP, "");
        assertSame(first, ServiceManager.getService("appA", ServiceManager.TYPE_SERVICE_MDAP));
    }

    @Test
    public void unknownAppFallsBackToTheDefaultClientsEntry() {
        // A null app name registers the default entry, and both the unknown name and the blank
        // name resolve to it.
        ServiceManager.setServiceClass(null, ServiceManager.TYPE_SERVICE_CONFIG, ConfigServiceImpl.class.getName());
        ConfigService unknown = ServiceManager.getService("unknown-app", ServiceManager.TYPE_SERVICE_CONFIG);
        ConfigService blank = ServiceManager.getService(" ", ServiceManager.TYPE_SERVICE_CONFIG);
        assertTrue(unknown instanceof ConfigServiceImpl);
        assertTrue(blank instanceof ConfigServiceImpl);
        // The two fallbacks are distinct objects, so each requested app name gets its own instance
        // even when both come from the default entry.
        assertNotSame(unknown, blank);
        // checkService is only expected not to throw for an app that has just the fallback entry.
        ServiceManager.checkService("unknown-app");
    }

    @Test
    public void anUnloadableClassGivesTheBaseLoggerForLogsAndNothingElse() {
        ServiceManager.setServiceClass("appB", ServiceManager.TYPE_SERVICE_LOG, "no.such.Logger");
        ServiceManager.setServiceClass("appB", ServiceManager.TYPE_SERVICE_FGBG, "no.such.FgBg");
        assertTrue(ServiceManager.getService("appB", ServiceManager.TYPE_SERVICE_LOG) instanceof BaseLogServiceImpl);
        // For a type other than log, a class that cannot be loaded gives null rather than a base
        // implementation.
        assertNull(ServiceManager.getService("appB", ServiceManager.TYPE_SERVICE_FGBG));
    }
}
