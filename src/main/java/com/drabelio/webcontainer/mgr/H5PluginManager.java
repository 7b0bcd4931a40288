/*
 * Process-wide registry that routes bridge calls from web pages to plugins by JS API name. Plugins
 * are stored in a HashMap keyed by name. runPlugin looks up the event's action and hands the data
 * and bridge callback to the matching plugin. release notifies every plugin but keeps them
 * registered.
 */
package com.drabelio.webcontainer.mgr;

import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.event.BridgeEvent;
import com.drabelio.webcontainer.plugin.IBridgePlugin;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class H5PluginManager {

    private static final String TAG = null;
    private static H5PluginManager sInstance;

    private HashMap<String, IBridgePlugin> pluginMap = new HashMap<>();

    static {
        StringDecoder.initFields(H5PluginManager.class, 201);
    }

    private H5PluginManager() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized H5PluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new H5PluginManager();
        }
        return sInstance;
    }

    public void registerPlugin(IBridgePlugin plugin) {
        // Keyed by the plugin's own JS API name; a later plugin with the same name replaces the
        // earlier one.
        pluginMap.put(plugin.getJSApiName(), plugin);
    }

    public void release() {
        for (Map.Entry<String, IBridgePlugin> entry : pluginMap.entrySet()) {
            IBridgePlugin plugin = entry.getValue();
            plugin.onRelease();
        }
    }

    /**
     * 注册bridge plugin的实现实例
     *
     * @param key    JSAPI name
     */
    public void registerPlugin(String key, IBridgePlugin plugin) {
        pluginMap.put(key, plugin);
    }

    public void runPlugin(BridgeEvent event) {
        BridgeData data = event.data;
        if (data != null) {
            // Events with null data are ignored, and an unmatched action is only logged. The
            // plugin's boolean result is not used.
            IBridgePlugin plugin = pluginMap.get(data.getAction());
            if (plugin != null) {
                plugin.handleBridgeEvent(event.data, event.bridge);
            } else {
                String str = StringDecoder.decode(1471);
                H5Log.e(StringDecoder.decode(1472), str + event.data.getAction());
            }
        }
    }

}
