/*
 * Checks that DeviceIdProvider keeps one id per installation, storing it in shared preferences and
 * in a file under the public DCIM folder. It also checks that the same id comes back after the
 * preferences are cleared.
 */
package app.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import hienvt.StringDecoder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts a new installation's provider. The Android id's settings key is a hidden string, so
     * Settings gives null; initInstance still makes the instance with its context.
     */
    private DeviceIdProvider start() throws Exception {
        java.lang.reflect.Field instance = DeviceIdProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static instance lets each start build a new provider, as a new
        // process would.
        instance.set(null, null);
        return DeviceIdProvider.initInstance(app);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(StringDecoder.decode(23658), 0);
    }

    /** Waits for the background thread that writes the preferences, then the DCIM file. */
    private String stored() throws InterruptedException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                + StringDecoder.decode(23652)), StringDecoder.decode(23653));
        // Polls every 10 ms for at most 500 rounds, about five seconds, and stops once the file
        // has content; on timeout it falls through and leaves the failure to the asserts.
        for (int i = 0; i < 500 && file.length() == 0; i++) {
            Thread.sleep(10);
        }
        return prefs().getString(StringDecoder.decode(23660), null);
    }

    @Test
    public void oneIdPerInstallationKeptInPreferencesAndRestoredFromDcim() throws Exception {
        DeviceIdProvider first = start();
        String id = first.getId();
        assertTrue(id.startsWith(StringDecoder.decode(23667)));
        // assertSame: a second getId on the same provider returns the very same String object.
        assertSame(id, first.getId());
        assertEquals(id, stored());

        // A fresh provider with its preferences intact reads back the same id.
        assertEquals(id, start().getId());

        // commit writes synchronously, so the next start sees empty preferences and must take the
        // id from the DCIM file, then write it back.
        prefs().edit().clear().commit();
        assertEquals(id, start().getId());
        assertEquals(id, prefs().getString(StringDecoder.decode(23660), null));
    }
}
