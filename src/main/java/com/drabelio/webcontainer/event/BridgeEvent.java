/*
 * A bridge call on its way to its plugin, with the callback that answers it.
 */
package com.drabelio.webcontainer.event;

import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;

public class BridgeEvent {
    public final BridgeData data;
    public final IBridgeCallback bridge;

    public BridgeEvent(BridgeData data, IBridgeCallback bridge) {
        this.data = data;
        this.bridge = bridge;
    }
}
