/*
 * Checks that GuideAnimatedView downloads its guide GIF from a URL given in a JSON config and
 * stores it once in the external cache. A later view finds the file there and fetches nothing. A
 * local MockWebServer serves either a 404 or the GIF bytes and counts requests, and it is shut
 * down after each test. The show helper sets the config, turns animation on and picks a state key.
 * It then waits in two phases so the background download and the main-thread work that follows it
 * both finish before assertions.
 */
package com.alipay.zoloz.zface.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import hienvt.StringDecoder;

import java.io.File;
import java.time.Duration;
import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideAnimatedViewTest {
    /** A one-pixel GIF. */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs=");
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private GuideAnimatedView show(int state, String path) throws InterruptedException {
        return show(new GuideAnimatedView(app), state, path);
    }

    private GuideAnimatedView show(GuideAnimatedView view, int state, String path) throws InterruptedException {
        // The config is a one-entry JSON object whose key comes from StringDecoder and whose value
        // is the server URL for the given path.
        view.setUpAnimated("{\"" + StringDecoder.decode(7243) + "\":\"" + server.url(path) + "\"}");
        view.setNeedAnimation(true);
        view.setGifKey(state);
        // Waits at most 100 × 20 ms = 2 s, stopping as soon as a drawable appears or the server
        // has seen a request.
        for (int i = 0; i < 100 && view.getDrawable() == null && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
        }
        // Then twenty rounds of a 20 ms real sleep plus a 50 ms looper idle give the download
        // thread time to write the file and the main thread time to apply the result.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return view;
    }

    private static File[] cached(Application app) {
        // listFiles returns null when the cache subdirectory does not exist, so that case is
        // mapped to an empty array and a test can count zero files.
        File[] files = new File(app.getExternalCacheDir(), StringDecoder.decode(7249)).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void aGifIsFetchedOnceIntoTheCacheAndAFailedFetchLeavesItEmpty() throws Exception {
        // The first request gets a 404, so the view has no drawable and the cache stays empty.
        server.enqueue(new MockResponse().setResponseCode(404));
        GuideAnimatedView missing = show(11, "/missing.gif");
        assertNull(missing.getDrawable());
        assertEquals(0, cached(app).length);

        server.enqueue(new MockResponse().setBody(new Buffer().write(GIF)));
        GuideAnimatedView view = show(11, "/guide.gif");
        assertEquals(1, cached(app).length);
        assertTrue(cached(app)[0].getName().endsWith(StringDecoder.decode(7251)));
        // Two requests so far: the 404 and the successful download.
        assertEquals(2, server.getRequestCount());
        // A second view finds the GIF in the disk cache and fetches nothing. The host has no GIF
        // decoder (Movie gives null), so neither view shows a picture here.
        GuideAnimatedView again = show(11, "/guide.gif");
        assertEquals(2, server.getRequestCount());
        assertNull(again.getDrawable());
    }

    @Test
    public void aViewThatLeavesTheWindowLeavesTheOthersLoading() throws Exception {
        GuideAnimatedView staying = new GuideAnimatedView(app);
        // A second view is detached from its window before the first one loads, and the first view
        // must still make its request.
        new GuideAnimatedView(app).onDetachedFromWindow();
        server.enqueue(new MockResponse().setResponseCode(404));
        show(staying, 11, "/guide.gif");
        // Exactly one request reaches the server, so detaching the other view did not stop this
        // one's fetch.
        assertEquals(1, server.getRequestCount());
    }
}
