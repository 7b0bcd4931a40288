/*
 * Bridge plugin that hides the back control of the calling page through its hideBack method. It
 * returns false only for null data and true otherwise. It keeps no state, so onRelease has nothing
 * to clear.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;

import hienvt.StringDecoder;

public class H5HideBackPlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String H5_HIDE_BACK = null;

    static {
        StringDecoder.initFields(H5HideBackPlugin.class, 305);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(14385);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        data.getTarget().hideBack();
        return true;
    }

    @Override
    public void onRelease() {

    }
}
