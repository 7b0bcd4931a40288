/*
 * Bridge plugin that asks the calling page to show its title bar by calling showTitleBar on the
 * target from the data. It reads no parameters and returns false only when the data is null,
 * otherwise true. It holds no state, so onRelease is empty.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

public class H5ShowTitleBarPlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String H5_SHOW_TITLEBAR = null;

    static {
        StringDecoder.initFields(H5ShowTitleBarPlugin.class, 616);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(9817);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        H5Page page = data.getTarget();
        page.showTitleBar();
        return true;
    }

    @Override
    public void onRelease() {

    }
}
