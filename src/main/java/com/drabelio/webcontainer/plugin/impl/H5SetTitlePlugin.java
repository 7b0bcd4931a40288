/*
 * Bridge plugin that sets the calling page's title from a string parameter.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

public class H5SetTitlePlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String H5_SET_TITLE = null;

    static {
        StringDecoder.initFields(H5SetTitlePlugin.class, 328);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(29476);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }

        H5Page h5Page = data.getTarget();
        if (data.getParam() != null) {
            // A missing key gives a null title, which is passed to setTitle as is. With no
            // parameters at all the title is left untouched. Returns false only for null data.
            String title = data.getParam().getString(StringDecoder.decode(29477));
            h5Page.setTitle(title);
        }
        return true;
    }

    @Override
    public void onRelease() {

    }
}
