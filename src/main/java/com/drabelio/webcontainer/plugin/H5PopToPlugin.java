/*
 * Pops a number of pages off the calling page's session stack, with the count taken from an
 * integer parameter.
 */
package com.drabelio.webcontainer.plugin;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.util.H5Utils;

import hienvt.StringDecoder;

public class H5PopToPlugin extends BaseBridgePlugin {
    @Override
    public String getJSApiName() {
        return StringDecoder.decode(14740);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        JSONObject params = data.getParam();
        if (params != null) {
            // getIntValue gives 0 when the key is missing, and H5Utils.getInt then rereads the key
            // with that value as its fallback. A count of 0 pops nothing, and a negative count
            // pops its magnitude.
            int n = data.getParam().getIntValue(StringDecoder.decode(14741));
            if (params.containsKey(StringDecoder.decode(14741))) {
                n = H5Utils.getInt(params, StringDecoder.decode(14741), n);
            }
            String sessionId = data.getTarget().getSessionId();
            WebContainerKit.getInstance().getSessionManager().pop(sessionId, n);
        }
        // Returns false only for null data; a call without parameters is still reported as
        // handled.
        return true;
    }

    @Override
    public void onRelease() {

    }
}
