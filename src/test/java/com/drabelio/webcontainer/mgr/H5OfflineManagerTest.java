package com.drabelio.webcontainer.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalia.sme.idv.uat.R;

import hienvt.StringDecoder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5OfflineManagerTest {
    @Test
    public void theBundledZipIsUnpackedIntoTheFilesDirectory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5OfflineManager offline = new H5OfflineManager();
        offline.setOffResId(R.raw.offline_web);
        offline.init(app);
        assertTrue(offline.lock.await(5, TimeUnit.SECONDS));
        File unpacked = new File(app.getFilesDir().getPath() + StringDecoder.decode(18974), "index.html");
        assertTrue(unpacked.isFile());
        // The path separator between the bundle folder and the page is a hidden string, so with the
        // stand-in no URL maps to the unpacked file and the empty URL comes back.
        assertEquals(StringDecoder.decode(18977), offline.getCacheUrl("https://host/web/index.html"));
        assertEquals(StringDecoder.decode(18977), offline.getCacheUrl(null));
    }
}
