/*
 * Resets the SdkConfig singleton by reflection and runs the static init. It then checks that the
 * key and secret land in SharedPreferences and that the setters write through.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import app.logging.LogManager;

import hienvt.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    /** Gives each test a new SdkConfig, as a new process would. */
    public static SdkConfig fresh() throws Exception {
        // getField finds only public fields, so InstanceHolder.instance must be public. Setting it
        // to a new SdkConfig makes getInstance return an uninitialized object that is free of
        // earlier tests' state.
        Class.forName("session.SdkConfig$InstanceHolder").getField("instance").set(null, new SdkConfig());
        return SdkConfig.getInstance();
    }

    @Test
    public void initSetsUpTheEngineAndTheSettersPersist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig config = fresh();
        // init is static, yet the config fetched above sees its effect, so init acts on the
        // holder's instance.
        SdkConfig.init(app, "key", "secret");
        assertTrue(config.isInitialized());
        assertTrue(config.getEngine() instanceof LogManager);
        SharedPreferences prefs = app.getSharedPreferences(StringDecoder.decode(27934), 0);
        assertEquals("key", prefs.getString(StringDecoder.decode(27936), null));
        assertEquals("secret", prefs.getString(StringDecoder.decode(27937), null));

        config.setAppSecret("secret2");
        config.setPushToken("push");
        config.setUserId("user");
        config.setRegion("eu");
        // Each value is read back from the same SharedPreferences object right after its setter,
        // so the write has reached it at once.
        assertEquals("secret2", prefs.getString(StringDecoder.decode(27937), null));
        assertEquals("push", prefs.getString(StringDecoder.decode(27935), null));
        assertEquals("user", prefs.getString(StringDecoder.decode(27938), null));
        assertEquals("eu", config.getRegion());
    }
}
