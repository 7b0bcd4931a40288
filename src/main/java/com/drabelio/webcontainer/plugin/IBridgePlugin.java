/*
 * A bridge action that pages can call by its JS API name.
 */
package com.drabelio.webcontainer.plugin;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;

public interface IBridgePlugin {
    String getJSApiName();

    boolean handleBridgeEvent(BridgeData data, IBridgeCallback callback);

    void onRelease();
}
