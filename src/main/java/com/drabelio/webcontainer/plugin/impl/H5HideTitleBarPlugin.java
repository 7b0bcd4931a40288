/*
 * Bridge plugin that asks the calling page to hide its title bar. It reads no parameters and
 * returns false only when the data is null, otherwise true. It holds no state, so onRelease is
 * empty.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;

import hienvt.StringDecoder;

public class H5HideTitleBarPlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String H5_HIDE_TITLEBAR = null;

    static {
        StringDecoder.initFields(H5HideTitleBarPlugin.class, 234);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(5718);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        data.getTarget().hideTitleBar();
        return true;
    }

    @Override
    public void onRelease() {

    }
}
