/*
 * A page's bridge call: the action, its params and the page that made it.
 */
package com.drabelio.webcontainer.dto;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.web.H5Page;

/**
 * Cannot be changed once built; param may be null when the call carried none.
 */
public class BridgeData {
    private final String action;
    private final JSONObject param;
    private final H5Page target;

    public BridgeData(String action, JSONObject param, H5Page target) {
        this.action = action;
        this.param = param;
        this.target = target;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public H5Page getTarget() {
        return target;
    }

    /**
     * Used for logging: for example, action setTitle with {"title":"Home"} prints setTitle
     * {"title":"Home"}, and a null param prints as null.
     */
    @Override
    public String toString() {
        return action + " " + param;
    }
}
