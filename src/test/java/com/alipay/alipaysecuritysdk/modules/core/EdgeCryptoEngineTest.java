/*
 * Checks the crypto engine's lifecycle. A directly constructed EdgeCryptoEngine returns null from
 * both encrypt and decrypt. The engine handed out by SecurityEngineRegistry is a shared instance
 * with status 0, and its decrypt inverts its encrypt.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeCryptoEngineTest {
    @Test
    public void encryptAndDecryptRoundTripOnceStarted() {
        RecordingMdapService.install();
        EdgeCryptoEngine fresh = new EdgeCryptoEngine();
        byte[] plain = "secret".getBytes(StandardCharsets.UTF_8);
        // A fresh engine has not been started, so both directions answer null instead of throwing.
        assertNull(fresh.encrypt(plain));
        assertNull(fresh.decrypt(plain));

        CryptoEngine engine = SecurityEngineRegistry.getInstance().getCryptoEngine();
        assertNotNull(engine);
        // Asserting sameness shows that the registry keeps one engine rather than building a new
        // one per call.
        assertSame(engine, SecurityEngineRegistry.getInstance().getCryptoEngine());
        assertEquals(0, engine.getStatus());
        byte[] sealed = engine.encrypt(plain);
        // Only the round trip is checked; the form of the sealed bytes is not asserted.
        assertArrayEquals(plain, engine.decrypt(sealed));
        assertNull(engine.encrypt(null));
    }
}
