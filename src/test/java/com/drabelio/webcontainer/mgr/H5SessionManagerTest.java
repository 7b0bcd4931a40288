/*
 * Registers fake H5Page objects, each also added to the kit's page manager, under session ids in a
 * new H5SessionManager. It then checks, through the exit() calls recorded in exited, which pages
 * pop, popToRoot and exitSession close and in what order.
 */
package com.drabelio.webcontainer.mgr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.web.H5Page;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5SessionManagerTest {
    private final List<String> exited = new ArrayList<>();

    private H5Page page(String url) {
        H5Page page = new H5Page() {
            public String getUrl() { return url; }
            public String getSessionId() { return "s"; }
            public Activity getActivity() { return null; }
            public void setTitle(String title) { }
            public void hideTitleBar() { }
            public void showTitleBar() { }
            public void hideBack() { }
            public void showBack() { }
            public void exit() { exited.add(url); }
        };
        WebContainerKit.getInstance().getPageManager().addPage(page);
        return page;
    }

    @Test
    public void sessionsKeepAPageStack() {
        H5SessionManager sessions = new H5SessionManager();
        for (String url : new String[] {"a", "b", "c", "d", "e"}) {
            sessions.registerSessionActivity("s", page(url));
        }
        // With five pages, -2 closes the top two, newest first: e then d.
        sessions.pop("s", -2);
        assertEquals(List.of("e", "d"), exited);
        // A count of 5 exceeds the three pages left, so every one closes, down to the root a.
        sessions.pop("s", 5);
        assertEquals(List.of("e", "d", "c", "b", "a"), exited);

        exited.clear();
        for (String url : new String[] {"a", "b", "c"}) {
            sessions.registerSessionActivity("t", page(url));
        }
        // popToRoot keeps only the first page, a; exitSession then closes that one too.
        sessions.popToRoot("t");
        assertEquals(List.of("c", "b"), exited);
        sessions.exitSession("t");
        assertEquals(List.of("c", "b", "a"), exited);
        // An unknown session id closes nothing, so the count stays at 3.
        sessions.pop("missing", 1);
        assertEquals(3, exited.size());
    }
}
