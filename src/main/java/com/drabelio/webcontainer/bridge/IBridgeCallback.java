/*
 * Answers a page's bridge call.
 */
package com.drabelio.webcontainer.bridge;

import com.alibaba.fastjson.JSONObject;

public interface IBridgeCallback {
    void sendBridgeResult(JSONObject result);
}
