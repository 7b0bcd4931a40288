/*
 * Checks what the app sets up when it starts under Robolectric. This covers native library
 * loading, the OkHttp client factory used by React Native networking, the main component name of
 * MainActivity, and the package list of the React Native host. Robolectric creates MainApplication
 * before each test, so the first test only reads state left by start-up. One test reaches the
 * host's protected getPackages by reflection, builds the package's native module, and draws random
 * bytes from it.
 */
package com.calsalia.sme.idv.uat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.soloader.SoLoader;

import hienvt.StringDecoder;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.linusu.RNGetRandomValuesModule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import random.RandomPackage;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void appStartLoadsAndInstallsTheKeyStoreClientFactory() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(SoLoader.isInitialized());
        // After start-up the provider holds a KeyStoreClientFactory instead of React Native's
        // default factory.
        assertTrue(OkHttpClientProvider.getOkHttpClientFactory() instanceof KeyStoreClientFactory);
    }

    @Test
    public void mainScreenKeepsResourcesAndNamesTheMainComponent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity leaves ResourceHolder holding a non-null value.
        assertNotNull(ResourceHolder.get());
        DefaultReactActivityDelegate delegate = (DefaultReactActivityDelegate) activity.getReactActivityDelegate();
        // The delegate's main component name must equal the string StringDecoder returns for 8253.
        assertEquals(StringDecoder.decode(8253), delegate.getMainComponentName());
    }

    @Test
    public void networkingClientEndsInTheFactoryCatchWithTheStandInKeystore() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Under Robolectric, asking the installed factory for a client returns null rather than a
        // client.
        assertNull(OkHttpClientProvider.createClient());
    }

    @Test(expected = RuntimeException.class)
    public void trustAllFactoryRethrowsASetupFailure() {
        // Passes only if createClient throws a RuntimeException.
        new TrustAllClientFactory().createClient();
    }

    @Test
    public void hostPackageListHoldsRandomPackage() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Repeated calls to getReactHost return the same instance.
        assertSame(app.getReactHost(), app.getReactHost());
        // getPackages is not public, so it is looked up on ReactNativeHost itself and opened with
        // setAccessible before invoking.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ReactPackage> packages = (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost());
        assertEquals(1, packages.size());
        assertTrue(packages.get(0) instanceof RandomPackage);
        List<NativeModule> modules = packages.get(0).createNativeModules(new ReactApplicationContext(app));
        assertEquals(1, modules.size());
        // Asking for 16 random bytes must give Base64 text that decodes back to exactly 16 bytes.
        String bytes = ((RNGetRandomValuesModule) modules.get(0)).getRandomBase64(16);
        assertEquals(16, Base64.decode(bytes, Base64.DEFAULT).length);
    }
}
