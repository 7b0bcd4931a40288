/*
 * Bridge plugin that opens a new page in the calling page's session. A relative URL is turned into
 * one beside the caller's URL, and a JSON parameter object is passed along as a Bundle of strings.
 */
package com.drabelio.webcontainer.plugin.impl;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.H5Log;
import com.drabelio.webcontainer.WebContainerKit;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

public class H5PushPlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String PUSH_WINDOW = null;

    static {
        StringDecoder.initFields(H5PushPlugin.class, 146);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(5767);
    }

    @Override
    public boolean handleBridgeEvent(final BridgeData data, final IBridgeCallback callback) {
        if (data == null) {
            return false;
        }
        JSONObject params = data.getParam();
        if (params == null) {
            return true;
        }

        // Both the URL string and the nested parameter object must be present, since each is
        // dereferenced without a null check.
        String url = params.getString(StringDecoder.decode(5768));
        JSONObject paramObj = params.getJSONObject(StringDecoder.decode(5769));
        Bundle bundle = new Bundle();
        for (String key : paramObj.keySet()) {
            bundle.putString(key, paramObj.getString(key));
        }
        H5Page h5Page = data.getTarget();
        String originUrl = h5Page.getUrl();
        // A URL without the decoded prefix is resolved against the caller's URL: everything before
        // the last separator of originUrl, then the separator, then the given URL. The separator
        // must occur in originUrl, as substring(0, -1) would throw.
        if (!url.startsWith(StringDecoder.decode(5770))) {
            if (originUrl == null) {
                H5Log.e(StringDecoder.decode(5774), StringDecoder.decode(5773) + url);
                return true;
            }
            String chengeUrl = StringDecoder.decode(5771);
            url = originUrl.substring(0, originUrl.lastIndexOf(chengeUrl)) + chengeUrl + url;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        String sessionId = h5Page.getSessionId();
        // The caller's session id travels to openUrl inside the Bundle.
        bundle.putString(StringDecoder.decode(5772), sessionId);
        WebContainerKit.getInstance().openUrl(url, bundle);
        return true;
    }

    @Override
    public void onRelease() {

    }
}
