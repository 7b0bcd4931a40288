/*
 * The web container: it starts by registering every bridge plugin, keeps the pages, their
 * sessions and the data they share, and opens a URL as a new page in the session the Bundle
 * names, or in a new session.
 */
package com.drabelio.webcontainer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabelio.webcontainer.mgr.H5PageManager;
import com.drabelio.webcontainer.mgr.H5PluginManager;
import com.drabelio.webcontainer.mgr.H5SessionManager;
import com.drabelio.webcontainer.plugin.H5PopToPlugin;
import com.drabelio.webcontainer.plugin.IBridgePlugin;
import com.drabelio.webcontainer.plugin.impl.H5HideBackPlugin;
import com.drabelio.webcontainer.plugin.impl.H5HideTitleBarPlugin;
import com.drabelio.webcontainer.plugin.impl.H5PopToRootPlugin;
import com.drabelio.webcontainer.plugin.impl.H5PopupPlugin;
import com.drabelio.webcontainer.plugin.impl.H5PushPlugin;
import com.drabelio.webcontainer.plugin.impl.H5QueryInsetskPlugin;
import com.drabelio.webcontainer.plugin.impl.H5SetTitlePlugin;
import com.drabelio.webcontainer.plugin.impl.H5ShowBackPlugin;
import com.drabelio.webcontainer.plugin.impl.H5ShowTitleBarPlugin;
import com.drabelio.webcontainer.web.H5Activity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single process-wide instance holds the session manager, page manager and shared data, so every
 * page and plugin sees the same state.
 */
public final class WebContainerKit {
    private static final WebContainerKit INSTANCE = new WebContainerKit();

    private final H5SessionManager sessionManager = new H5SessionManager();
    private final H5PageManager pageManager = new H5PageManager();
    /**
     * A ConcurrentHashMap lets pages and plugins use it from different threads without locking; it
     * rejects null keys and null values.
     */
    private final Map<String, String> data = new ConcurrentHashMap<>();
    /**
     * Set by start and read by openUrl, so start must have run before any URL opens; volatile
     * makes the stored context visible across threads.
     */
    private volatile Context context;

    private WebContainerKit() {
    }

    public static WebContainerKit getInstance() {
        return INSTANCE;
    }

    /** Registers the bridge plugins; the pages call it when they open. */
    public synchronized void start(Context context) {
        this.context = context.getApplicationContext();
        H5PluginManager plugins = H5PluginManager.getInstance();
        for (IBridgePlugin plugin : new IBridgePlugin[] {
            new H5SetTitlePlugin(), new H5HideTitleBarPlugin(), new H5ShowTitleBarPlugin(), new H5HideBackPlugin(),
            new H5ShowBackPlugin(), new H5PushPlugin(), new H5PopToPlugin(), new H5PopToRootPlugin(),
            new H5PopupPlugin(), new H5QueryInsetskPlugin(),
        }) {
            plugins.registerPlugin(plugin);
        }
    }

    public H5SessionManager getSessionManager() {
        return sessionManager;
    }

    public H5PageManager getPageManager() {
        return pageManager;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Closes the page registered under this URL, if there is one, after first removing it from the
     * page manager.
     */
    public void exitPage(String url) {
        pageManager.exitPage(url);
    }

    public void openUrl(String url, Bundle params) {
        // A null Bundle is replaced by a new one, while a given Bundle is changed in place by the
        // session id put below.
        Bundle extras = params == null ? new Bundle() : params;
        // A Bundle that already names a session keeps it, so the new page joins that session;
        // otherwise a random UUID starts a new one.
        if (extras.getString(H5Activity.KEY_SESSION_ID) == null) {
            extras.putString(H5Activity.KEY_SESSION_ID, UUID.randomUUID().toString());
        }
        Intent intent = new Intent(context, H5Activity.class)
                .putExtras(extras)
                .putExtra(H5Activity.KEY_URL, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
