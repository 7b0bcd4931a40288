/*
 * Bridge plugin that closes the calling page and leaves its parameters in WebContainerKit's shared
 * data for later readers.
 */
package com.drabelio.webcontainer.plugin.impl;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.WConstants;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

public class H5PopupPlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String POP_WINDOW = null;

    static {
        StringDecoder.initFields(H5PopupPlugin.class, 450);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(11402);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        JSONObject params = data.getParam();
        if (params != null) {
            // Without parameters nothing is closed or stored, yet the call still returns true.
            H5Page h5Page = data.getTarget();
            String url = h5Page.getUrl();
            // The page is exited by its URL first. The parameters are then serialized to JSON text
            // and stored under H5_SESSION_POP_PARAM.
            WebContainerKit.getInstance().exitPage(url);
            String jsonStr = params.toJSONString();
            //新的popwin参数会覆盖旧的参数
            WebContainerKit.getInstance().getData().put(WConstants.H5_SESSION_POP_PARAM, jsonStr);
        }
        return true;
    }

    @Override
    public void onRelease() {

    }
}
