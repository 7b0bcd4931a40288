/*
 * A page of the web container: a WebView whose JavaScript bridge, window.h5bridge.call(json),
 * hands each call ({"action", "param", "callbackId"}) to H5PluginManager, and answers through
 * window.h5bridgeCallback(callbackId, result). The action bar is the page's title bar.
 */
package com.drabelio.webcontainer.web;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.event.BridgeEvent;
import com.drabelio.webcontainer.mgr.H5PluginManager;

import hienvt.StringDecoder;

/**
 * Each page is one activity, registered with the session and page managers for its lifetime and
 * exposed to its own JavaScript as window.h5bridge.
 */
public class H5Activity extends Activity implements H5Page {
    public static final String KEY_URL = "url";
    /** The extra that H5PushPlugin writes a page's session under. */
    public static final String KEY_SESSION_ID = StringDecoder.decode(5772);

    private WebView webView;
    private String url;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start runs on every page creation, so the plugins are in place before the page loads and
        // makes calls.
        WebContainerKit.getInstance().start(this);
        url = getIntent().getStringExtra(KEY_URL);
        // A page opened through WebContainerKit.openUrl always carries a session id; a page
        // started another way may carry null.
        sessionId = getIntent().getStringExtra(KEY_SESSION_ID);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface, here call, are reachable from the page's
        // script.
        webView.addJavascriptInterface(this, "h5bridge");
        setContentView(webView);
        // Registration happens before loadUrl, so a bridge call from the loaded page already finds
        // this page in its session and under its URL.
        WebContainerKit.getInstance().getSessionManager().registerSessionActivity(sessionId, this);
        WebContainerKit.getInstance().getPageManager().addPage(this);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The page manager removes the entry only while it still maps this URL to this page, so a
        // newer page with the same URL stays registered.
        WebContainerKit.getInstance().getSessionManager().removeSessionActivity(sessionId, this);
        WebContainerKit.getInstance().getPageManager().removePage(this);
        // The interface is removed before destroy, so no script reaches this activity once it is
        // going away.
        webView.removeJavascriptInterface("h5bridge");
        webView.destroy();
        super.onDestroy();
    }

    /** A bridge call from the page's JavaScript. */
    @JavascriptInterface
    public void call(String message) {
        JSONObject call = JSON.parseObject(message);
        String callbackId = call.getString("callbackId");
        // A missing param gives a null JSONObject; a message that isn't JSON throws from
        // parseObject here, on the bridge thread.
        BridgeData data = new BridgeData(call.getString("action"), call.getJSONObject("param"), this);
        // The result callback may fire on any thread, so it posts back to the UI thread.
        // JSON.toJSONString quotes the id: callbackId "7" with result {"ok":true} runs
        // window.h5bridgeCallback("7",{"ok":true}).
        runOnUiThread(() -> H5PluginManager.getInstance().runPlugin(new BridgeEvent(data, result ->
                runOnUiThread(() -> webView.evaluateJavascript(
                        "window.h5bridgeCallback(" + JSON.toJSONString(callbackId) + "," + result.toJSONString() + ")",
                        null)))));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void hideTitleBar() {
        // getActionBar returns null under a theme without an action bar, and these title-bar
        // methods then do nothing.
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    @Override
    public void showTitleBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.show();
        }
    }

    @Override
    public void hideBack() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public void showBack() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void exit() {
        finish();
    }

    /**
     * The Up button closes the page, the same as exit, and returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }
}
