package drabelio.ap.com.toolkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import hienvt.StringDecoder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The detectors' paths are hidden strings: with the stand-in each is a relative file named by
     * its id, which a test can plant in the working directory.
     */
    private static File plant(int id) throws Exception {
        File file = new File(StringDecoder.decode(id));
        assertTrue(file.createNewFile());
        file.deleteOnExit();
        return file;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void magiskFlagsAPlantedFileAndPackage() throws Exception {
        // The property reader's class name is a hidden string, so it answers with its non-empty
        // default and the property check (32) flags even a clean run.
        int clean = MagiskDetector.detectAllMagiskIndicators(app);
        assertEquals(32, clean);
        File file = plant(1271);
        try {
            assertEquals(clean | 2, MagiskDetector.detectAllMagiskIndicators(app));
        } finally {
            file.delete();
        }
        install(StringDecoder.decode(1299));
        assertEquals(clean | 4, MagiskDetector.detectAllMagiskIndicators(app));
    }

    @Test
    public void xposedFlagsAnInstalledPackage() {
        // As with Magisk, the property check (16) flags a clean run under the stand-in.
        int clean = XposedDetector.detectAllXposedIndicators(app);
        assertEquals(16, clean);
        install(StringDecoder.decode(0x54cc));
        assertEquals(clean | 2, XposedDetector.detectAllXposedIndicators(app));
    }

    @Test
    public void fridaFlagsAPlantedArtifact() throws Exception {
        assertFalse(FridaDetector.detectFrida());
        File file = plant(6952);
        try {
            assertTrue(FridaDetector.detectFrida());
        } finally {
            file.delete();
        }
    }
}
