/*
 * Bridge plugin that stores the calling page in a field and calls that page's showBack method. It
 * returns false only for null data.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

public class H5ShowBackPlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String H5_HIDE_BACK = null;
    private H5Page h5Page;

    static {
        StringDecoder.initFields(H5ShowBackPlugin.class, 659);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(8735);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        // The page reference stays in the field after the call until onRelease clears it.
        h5Page = data.getTarget();
        h5Page.showBack();
        return true;
    }

    @Override
    public void onRelease() {
        h5Page = null;
    }
}
