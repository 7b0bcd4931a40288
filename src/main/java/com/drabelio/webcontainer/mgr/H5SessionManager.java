/*
 * Tracks the stack of pages opened in each session, keyed by session id, and closes them through
 * the page manager. registerSessionActivity pushes pages onto a session's list. pop and popToRoot
 * remove pages from the top and exit each one by URL, and exitSession exits every page and empties
 * the list. Lists are never removed from the map, so a session id keeps an empty list after exit.
 * Only registration and exitSession lock on this instance.
 */
package com.drabelio.webcontainer.mgr;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class H5SessionManager {

    public static final String TAG = null;

    HashMap<String, List<H5Page>> sessionMap = new HashMap();

    static {
        StringDecoder.initFields(H5SessionManager.class, 398);
    }

    public void onRelease(String sessionId) {
        exitSession(sessionId);
    }

    public void onRelease() {
        // exitSession clears lists but removes no keys, so iterating keySet here does not change
        // the map.
        for (String sessionId : sessionMap.keySet()) {
            exitSession(sessionId);
        }
    }

    public void pop(String sessionId, int index) {
        // A negative count is treated as its magnitude, so -2 and 2 both pop two pages; zero pops
        // nothing.
        if (index < 0) {
            index = Math.abs(index);
        }
        List<H5Page> pages = sessionMap.get(sessionId);
        if (pages != null) {
            while (index != 0) {
                if (pages.size() > 0) {
                    H5Page pop = pages.remove(pages.size() - 1);
                    WebContainerKit.getInstance().getPageManager().exitPage(pop.getUrl());
                } else {
                    // Once the stack is empty, each remaining count is only logged: popping 3 from
                    // a one-page stack removes that page and logs twice.
                    H5Log.e(StringDecoder.decode(24964), StringDecoder.decode(24965) + index);
                }
                index--;
            }
            return;
        }
        H5Log.e(StringDecoder.decode(24964), StringDecoder.decode(24966) + sessionId);
    }

    public void exitSession(String sessionId) {
        synchronized (this) {
            List<H5Page> pages = sessionMap.get(sessionId);
            H5Log.d(StringDecoder.decode(24960), StringDecoder.decode(24961));
            if (null != pages) {
                for (H5Page page : pages) {
                    H5Log.d(StringDecoder.decode(24962), StringDecoder.decode(24963) + page);
                    WebContainerKit.getInstance().getPageManager().exitPage(page.getUrl());
                }

                // Clearing after the loop avoids changing the list while iterating over it.
                pages.clear();
            }
        }
    }

    public void popToRoot(String sessionId) {
        List<H5Page> pages = sessionMap.get(sessionId);
        if (pages != null) {
            if (pages.size() > 1) {
                int index = pages.size() - 1;

                // Removes from the top down to index 1 and keeps the first page: with 4 pages it
                // exits indices 3, 2 and 1.
                while (index > 0) {
                    H5Page pop = pages.remove(index);
                    WebContainerKit.getInstance().getPageManager().exitPage(pop.getUrl());
                    --index;
                }
            } else {
                H5Log.e(StringDecoder.decode(24967), StringDecoder.decode(24968));
            }
        } else {
            H5Log.e(StringDecoder.decode(24967), StringDecoder.decode(24969) + sessionId);
        }
    }

    public void registerSessionActivity(String sessionId, H5Page page) {
        synchronized (this) {
            List<H5Page> pages = sessionMap.get(sessionId);
            // The list is created on first registration, and the same page may be added more than
            // once.
            if (pages == null) {
                pages = new ArrayList();
                sessionMap.put(sessionId, pages);
            }
            pages.add(page);
        }
    }

    public void removeSessionActivity(String sessionId, H5Page page) {
        List<H5Page> pages = sessionMap.get(sessionId);
        if (pages != null) {
            // Removes only the first matching entry.
            pages.remove(page);
        }
    }
}
