package com.alipay.blueshield.legacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;
import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.blueshield.legacy.IEvelopeCryptoModule.EvelopeCryptoParams;
import com.alipay.blueshield.legacy.IEvelopeCryptoModule.EvelopeCryptoResult;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrustedTerminalManagerTest {
    private static TrustedTerminalManager manager() {
        RecordingMdapService.install();
        Application app = RuntimeEnvironment.getApplication();
        // Without a context the last init step fails with its code 1 and no manager is made.
        if (TrustedTerminalManager.getInitedAuthoCode() == null) {
            assertNull(TrustedTerminalManager.getInstance(null, "authCode"));
        }
        TrustedTerminalManager manager = TrustedTerminalManager.getInstance(app, "authCode");
        assertNotNull(manager);
        return manager;
    }

    /** A module whose start fails, as one whose native part won't load. */
    public static class FailingModule implements ITrustedModule {
        public int initialize(android.content.Context context) {
            return 2;
        }

        public int finitialize() {
            return 0;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void initChainGivesCachedModulesForEachInterface() throws Exception {
        TrustedTerminalManager manager = manager();
        assertEquals("authCode", TrustedTerminalManager.getInitedAuthoCode());
        for (Class<?> face : List.of(IEvelopeCryptoModule.class, ISafeOtpModule.class, IDynamicCryptoModule.class,
                ITrustedSignatureModule.class, IStaticCryptoModule.class, ISafeSignatureModule.class,
                IStaticStoreModule.class, IModelProtectModule.class, ITrustedEngineModule.class)) {
            ITrustedModule module = manager.getModule(face);
            assertTrue(face.getName(), face.isInstance(module));
            assertSame(module, manager.getModule(face));
        }
        assertNull(manager.getModule(null));
        assertNull(manager.getModule(String.class));
        Field table = TrustedTerminalManager.class.getDeclaredField("clazzMap");
        table.setAccessible(true);
        Map<Class<?>, Class<?>> classes = (Map<Class<?>, Class<?>>) table.get(null);
        classes.put(Runnable.class, FailingModule.class);
        assertNull(manager.getModule(Runnable.class));
        classes.remove(Runnable.class);
    }

    @Test
    public void signatureParamsAreCheckedBeforeSigning() {
        ITrustedSignatureModule module = (ITrustedSignatureModule) manager().getModule(ITrustedSignatureModule.class);
        assertEquals("401", module.getSign(null).get("12785"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("12775", "appKey");
        params.put("12776", "message");
        assertEquals("401", module.getSign(params).get("12785"));
        params.put("12774", 2);
        assertEquals("402", module.getSign(params).get("12785"));
        params.put("12774", 4);
        assertEquals("401", module.getSign(params).get("12785"));
        // The charset of the signed bytes is a hidden string, so both signing paths stop at 401.
        params.put("12781", "secData");
        assertEquals("401", module.getSign(params).get("12785"));
        params.put("12774", 0);
        assertEquals("401", module.getSign(params).get("12785"));
    }

    @Test
    public void envelopeAndDynamicCryptoRoundTrip() {
        TrustedTerminalManager manager = manager();
        IEvelopeCryptoModule envelope = (IEvelopeCryptoModule) manager.getModule(IEvelopeCryptoModule.class);
        byte[] plain = "envelope data".getBytes(StandardCharsets.UTF_8);
        EvelopeCryptoParams params = new EvelopeCryptoParams();
        params.masterKey = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        EvelopeCryptoResult sealed = envelope.encrypt(params, plain);
        assertEquals(0, sealed.errorCode);
        assertNotEquals(new String(plain, StandardCharsets.UTF_8), new String(sealed.cryptoData, StandardCharsets.ISO_8859_1));

        params.sessionKey = sealed.sessionKey;
        params.seesionIV = sealed.seesionIV;
        EvelopeCryptoResult opened = envelope.decrypt(params, sealed.cryptoData);
        assertEquals(0, opened.errorCode);
        assertArrayEquals(plain, opened.cryptoData);
        params.masterKey = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        assertNotEquals(0, envelope.decrypt(params, sealed.cryptoData).errorCode);
        assertNull(envelope.encrypt(params, new byte[0]));

        IDynamicCryptoModule dynamic = (IDynamicCryptoModule) manager.getModule(IDynamicCryptoModule.class);
        byte[] encrypted = dynamic.encrypt(plain);
        assertArrayEquals(plain, dynamic.decrypt(encrypted));
        assertNull(dynamic.encrypt(null));
    }

    @Test
    public void deviceColourAnswersEachInputAndType() throws TrustedException {
        IDeviceColorModule colour = (IDeviceColorModule) manager().getModule(IDeviceColorModule.class);
        String first = colour.getColorInfo(1, "tag", "first input", null);
        assertNotEquals("28473", first);
        assertNotEquals(first, colour.getColorInfo(1, "tag", "second input", null));
        String label = colour.getColorLabel(1);
        assertNotEquals("28478", label);
        assertNotEquals(label, colour.getColorLabel(2));
        // The engine's answer to init is "0", which the module reports as initialised (1).
        assertEquals(1, colour.initColorInfo(1));
    }

    @Test
    public void trustedEnginesRunAndPreInitWarmsTheSwitchedModules() throws Exception {
        TrustedTerminalManager manager = manager();
        ITrustedEngineModule engines = (ITrustedEngineModule) manager.getModule(ITrustedEngineModule.class);
        // The program's asset name is a hidden string: no asset, code 16.
        TrustedException missing = assertThrows(TrustedException.class,
                () -> engines.createEngine(RuntimeEnvironment.getApplication(), "type", "file"));
        assertEquals(16, missing.getErrorCode());

        TrustedEngine engine = new TrustedEngine("vm-1");
        String answer = engine.invoke("sum", String.class, 1, 2);
        assertEquals(64, answer.length());
        assertNotEquals(answer, engine.invoke("sum", String.class, 1, 3));
        assertTrue(engines.destroyEngine(engine));
        assertEquals(15, assertThrows(TrustedException.class, () -> engine.invoke("sum", String.class)).getErrorCode());

        Field field = TrustedTerminalManager.class.getDeclaredField("moduleMap");
        field.setAccessible(true);
        Map<?, ?> modules = (Map<?, ?>) field.get(manager);
        modules.clear();
        GlobalConfig.setGlobalSwitches(Map.of("9623", "5"));
        TrustedTerminalUtils.preInit(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && modules.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertTrue(modules.keySet().toString(), modules.containsKey(ITrustedSignatureModule.class));
        assertTrue(modules.containsKey(IDynamicCryptoModule.class));
        assertEquals(2, modules.size());
    }
}
