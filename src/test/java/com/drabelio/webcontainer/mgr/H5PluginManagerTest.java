/*
 * Drives bridge plugins through H5PluginManager.runPlugin against live H5Activity pages. open()
 * starts each page through WebContainerKit.openUrl and builds it from the recorded intent. call()
 * wraps a decoded action name, its JSON parameters and the page in a BridgeEvent whose callback
 * appends to answers. It then drains the main looper before the test checks the page, the next
 * started intent or the kit's data.
 */
package com.drabelio.webcontainer.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.WConstants;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.event.BridgeEvent;
import com.drabelio.webcontainer.web.H5Activity;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H5PluginManagerTest {
    /**
     * The push test builds both the URL it opens and the one it expects with this decoded
     * separator, so its check holds whatever string the decoder gives.
     */
    private static final String SEPARATOR = StringDecoder.decode(5771);
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void setUp() {
        WebContainerKit.getInstance().start(app);
    }

    /** Opens a page as the container does and gives the running activity. */
    private H5Activity open(String url, String sessionId) {
        Bundle bundle = new Bundle();
        if (sessionId != null) {
            bundle.putString(H5Activity.KEY_SESSION_ID, sessionId);
        }
        WebContainerKit.getInstance().openUrl(url, bundle);
        // openUrl only starts an activity; the shadow hands back that intent, and setup() takes
        // the built page through create, start and resume so plugins meet a live activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    private void call(H5Activity page, int actionId, JSONObject param) {
        H5PluginManager.getInstance().runPlugin(
                new BridgeEvent(new BridgeData(StringDecoder.decode(actionId), param, page), answers::add));
        // Idling the looper lets any work posted to the main thread during the call finish before
        // an assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject param(String key, Object value) {
        JSONObject param = new JSONObject();
        param.put(key, value);
        return param;
    }

    @Test
    public void titleBarAndBackPluginsChangeThePage() {
        H5Activity page = open("file:///web/index.html", "s-title");
        call(page, 29476, param(StringDecoder.decode(29477), "Hello"));
        assertEquals("Hello", page.getTitle().toString());
        ActionBar bar = page.getActionBar();
        call(page, 5718, new JSONObject());
        assertFalse(bar.isShowing());
        call(page, 9817, new JSONObject());
        assertTrue(bar.isShowing());
        call(page, 8735, new JSONObject());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        call(page, 14385, new JSONObject());
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Only this last call answers, with an empty object; the list holding exactly one entry
        // shows that the five calls before it sent nothing back.
        call(page, 6866, new JSONObject());
        assertEquals(List.of(new JSONObject()), answers);
    }

    @Test
    public void pushOpensARelativeUrlInTheSameSessionKeepingItsParams() {
        H5Activity page = open("file:///web" + SEPARATOR + "index.html", "s-push");
        JSONObject push = param(StringDecoder.decode(5768), "next.html");
        push.put(StringDecoder.decode(5769), param("kind", "passport"));
        // next.html resolves beside the current page; the new intent keeps the session id and
        // turns each entry of the nested parameter object, here kind, into a string extra.
        call(page, 5767, push);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("file:///web" + SEPARATOR + "next.html", next.getStringExtra(H5Activity.KEY_URL));
        assertEquals("s-push", next.getStringExtra(H5Activity.KEY_SESSION_ID));
        assertEquals("passport", next.getStringExtra("kind"));
    }

    @Test
    public void popPopToRootAndPopupCloseThePages() {
        H5Activity root = open("file:///web/a.html", "s-pop");
        H5Activity second = open("file:///web/b.html", "s-pop");
        H5Activity third = open("file:///web/c.html", "s-pop");
        H5Activity fourth = open("file:///web/d.html", "s-pop");
        // From the top page, -1 closes only that page; the next call, from the third page, closes
        // it and the second but leaves the root open.
        call(fourth, 14740, param(StringDecoder.decode(14741), -1));
        assertTrue(fourth.isFinishing());
        call(third, 19283, new JSONObject());
        assertTrue(third.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(root.isFinishing());

        // Called on the root, the plugin keeps the parameters as JSON text under
        // H5_SESSION_POP_PARAM in the kit's data, and the root finishes.
        call(root, 11402, param("answer", 42));
        assertTrue(root.isFinishing());
        assertEquals("{\"answer\":42}", WebContainerKit.getInstance().getData().get(WConstants.H5_SESSION_POP_PARAM));
    }

    @Test
    public void anUnknownActionReachesNoPlugin() {
        H5Activity page = open("file:///web/index.html", "s-unknown");
        call(page, 1, param(StringDecoder.decode(29477), "ignored"));
        assertTrue(answers.isEmpty());
        assertFalse(page.isFinishing());
    }
}
