/*
 * Base for bridge plugins. Its single-argument handler only logs the data under the plugin's JS
 * API name and returns false. The data must not be null, since toString is called on it.
 */
package com.drabelio.webcontainer.plugin;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.dto.BridgeData;

import hienvt.StringDecoder;

public abstract class BaseBridgePlugin implements IBridgePlugin {
    public boolean handleBridgeEvent(BridgeData data) {
        H5Log.d(getJSApiName(), StringDecoder.decode(28734) + data.toString());
        return false;
    }
}
