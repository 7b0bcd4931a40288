/*
 * Checks that MimeTypes.getMimeType answers from its own table first, then falls back to the
 * platform's MimeTypeMap, and gives null for an extension that neither knows.
 */
package app.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;

import hienvt.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MimeTypesTest {
    @Test
    public void tableFirstThenThePlatform() {
        // The Robolectric shadow registers png with the platform map, giving the lookup a platform
        // answer to fall back on.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        assertEquals(StringDecoder.decode(20685), MimeTypes.getMimeType(StringDecoder.decode(20684)));
        assertEquals(StringDecoder.decode(20687), MimeTypes.getMimeType(StringDecoder.decode(20686)));
        assertEquals("image/png", MimeTypes.getMimeType("png"));
        assertNull(MimeTypes.getMimeType("unknown"));
    }
}
