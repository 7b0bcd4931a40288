/*
 * Bridge plugin that returns the calling page's session to its first page by passing the page's
 * session id to the session manager's popToRoot.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

public class H5PopToRootPlugin extends BaseBridgePlugin {

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(19283);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        H5Page h5Page = data.getTarget();
        String sessionId = h5Page.getSessionId();
        // With one page or fewer nothing is removed and the manager logs an error, yet this method
        // still returns true.
        WebContainerKit.getInstance().getSessionManager().popToRoot(sessionId);
        return true;
    }

    @Override
    public void onRelease() {

    }
}
