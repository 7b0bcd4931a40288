/*
 * Covers the persistent stores in two groups. SharedPrefsHelper, RecordRegistry and
 * AppSettings.getDeviceId read back what they hold. TokenCacheStore, PrefsStore, RecordStore and
 * AppSettings' second value accept writes but read back null. The second test also shows
 * AppSettings.getTtlMillis falling back to one day when no stored value is readable.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.impl.RecordingMdapService;

import hienvt.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Test
    public void plainStoresReadBackWhatTheyWrite() {
        RecordingMdapService.install();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.putPref(context, "store", "key", "value");
        assertEquals("value", SharedPrefsHelper.getPref(context, "store", "key", "default"));
        // A key that was never written returns the default passed by the caller.
        assertEquals("default", SharedPrefsHelper.getPref(context, "store", "other", "default"));

        // RecordRegistry keeps two values per app name, set separately. They can be read back
        // through a getter or through the record's second field.
        RecordRegistry.setFirst("app", "apdid");
        RecordRegistry.setSecond("app", "token");
        assertEquals("apdid", RecordRegistry.getFirst("app"));
        assertEquals("token", RecordRegistry.getRecord("app").second);
        RecordRegistry.remove("app");
        // After remove, getFirst gives a decoded default rather than null.
        assertEquals(StringDecoder.decode(11675), RecordRegistry.getFirst("app"));

        // The stored device id's default is a hidden string that isn't blank, so no new id is made.
        assertEquals(StringDecoder.decode(11641), AppSettings.getDeviceId(context));
    }

    @Test
    public void encryptedStoresEndInTheirFallback() {
        RecordingMdapService.install();
        Context context = RuntimeEnvironment.getApplication();
        TokenCacheStore.putCache(context, "group", "key", "value");
        // Each encrypted read returns null right after its own write, so callers must treat null
        // as a miss.
        assertNull(TokenCacheStore.getCache(context, "group", "key"));
        PrefsStore.put(context, "app", "token");
        assertNull(PrefsStore.get(context, "app"));
        RecordStore.save(context, new ApdidRecord("a", "t", "1", "s", "tid", "utdid"), "app");
        assertNull(RecordStore.load(context, "app"));
        AppSettings.setSecond(context, "app", "dynamicKey");
        assertNull(AppSettings.getSecond(context, "app"));
        // 86400000 ms is 24 × 60 × 60 × 1000, one day, returned when no TTL can be read.
        assertEquals(86400000L, AppSettings.getTtlMillis(context, "app"));
    }
}
