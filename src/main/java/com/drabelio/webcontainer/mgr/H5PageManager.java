/*
 * The open pages by URL, so that a page can be closed by its URL.
 */
package com.drabelio.webcontainer.mgr;

import com.drabelio.webcontainer.web.H5Page;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5PageManager {
    private final Map<String, H5Page> pages = new ConcurrentHashMap<>();

    public void addPage(H5Page page) {
        if (page.getUrl() != null) {
            pages.put(page.getUrl(), page);
        }
    }

    public void removePage(H5Page page) {
        if (page.getUrl() != null) {
            pages.remove(page.getUrl(), page);
        }
    }

    public void exitPage(String url) {
        H5Page page = url == null ? null : pages.remove(url);
        if (page != null) {
            page.exit();
        }
    }
}
