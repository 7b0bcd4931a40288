/*
 * Checks what APSecuritySdk.init sets up for an app, and that a second init of the same app
 * changes nothing. The test registers RecordingSync for the app, resets ApkVerifier's flag by
 * reflection and initialises the SDK. It then reads SdkContext to find the application, the app
 * key and each manager singleton. Through the polling helper await, it waits for the APK
 * verification use case to reach RecordingMdapService, since that report may arrive after init
 * returns.
 */
package com.alipay.alipaysecuritysdk.face.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.SyncService;
import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.apdid.legacy.manager.ApdidManager;
import com.alipay.alipaysecuritysdk.common.legacy.config.Configuration;
import com.alipay.alipaysecuritysdk.devicecolor.legacy.manager.DeviceColorManager;
import com.alipay.alipaysecuritysdk.modules.core.ApkVerifier;
import com.alipay.alipaysecuritysdk.modules.core.CrashGuard;
import com.alipay.alipaysecuritysdk.modules.core.DynamicChecker;
import com.alipay.alipaysecuritysdk.modules.core.SdkContext;
import com.alipay.alipaysecuritysdk.modules.core.SwitchCache;
import com.alipay.alipaysecuritysdk.modules.core.SyncCommandHandler;
import com.alipay.alipaysecuritysdk.sign.legacy.manager.SignManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APSecuritySdkTest {
    /** The app's sync service: keeps the listeners it gets and counts its registrations. */
    public static class RecordingSync implements SyncService {
        /**
         * Static because the SDK creates RecordingSync from its class name, so the test can reach
         * it only through static state.
         */
        static final List<SyncListener> listeners = new CopyOnWriteArrayList<>();
        static volatile int registrations;

        @Override
        public void registerBiz() {
            // Counted so the test can check that a second init does not register again.
            registrations++;
        }

        @Override
        public void addListener(SyncListener listener) {
            listeners.add(listener);
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds in all, then asserts the
     * condition with the text of state as the failure message.
     */
    static void await(java.util.function.BooleanSupplier condition, Object state) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(state), condition.getAsBoolean());
    }

    @Test
    public void initRunsStartUpOnceForAnApp() throws Exception {
        RecordingMdapService.install();
        // The APK is verified once per process; an earlier start in this test JVM may have done it.
        java.lang.reflect.Field verified = ApkVerifier.class.getDeclaredField("apkVerified");
        verified.setAccessible(true);
        // Setting the flag to false lets init verify again and send the UC_RDS_APK_VERIFY use case
        // that is awaited below.
        verified.setBoolean(null, false);
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager.setServiceClass("startApp", ServiceManager.TYPE_SERVICE_SYNC, RecordingSync.class.getName());
        // The .invalid name is reserved and never resolves, and only its string is checked below.
        APSecuritySdk sdk = APSecuritySdk.getInstance()
                .configuration(Configuration.createConfiguration("https://gateway.invalid", 0));
        sdk.init(app, "startApp", "appKey");

        assertTrue(sdk.hasInited("startApp"));
        SdkContext context = SdkContext.getInstance();
        assertSame(app, context.context);
        assertEquals("appKey", context.appKey);
        assertSame(SignManager.getInstance(), context.colorProvider);
        assertSame(DeviceColorManager.getInstance(), context.colorLabelProvider);
        assertSame(ApdidManager.getInstance(), context.apdidManager);
        assertSame(DynamicChecker.getInstance(), context.dynamicService);
        assertSame(SwitchCache.getInstance(), context.modelCache);
        assertEquals("https://gateway.invalid",
                com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig.getConfiguration("startApp").gateway);
        // Init is expected to add exactly one listener, the SyncCommandHandler singleton, and to
        // register once.
        assertEquals(List.of(SyncCommandHandler.getInstance()), RecordingSync.listeners);
        assertEquals(1, RecordingSync.registrations);
        assertFalse(CrashGuard.hasCrashed());
        await(() -> RecordingMdapService.useCases.stream().anyMatch(u -> u.startsWith("UC_RDS_APK_VERIFY:")), RecordingMdapService.useCases);

        // A second init with another key keeps the first key and does not register with the sync
        // service again.
        sdk.init(app, "startApp", "otherKey");
        assertEquals("appKey", context.appKey);
        assertEquals(1, RecordingSync.registrations);
    }
}
