/*
 * Bridge plugin that reports the window's stable insets (top, bottom, left, right, in pixels) to
 * the page through the bridge callback. The callback always gets exactly one result. On older
 * targets or devices it is an empty JSON object sent at once; otherwise it is a filled object sent
 * after a posted task runs.
 */
package com.drabelio.webcontainer.plugin.impl;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

import com.alibaba.fastjson.JSONObject;
import com.drabelio.webcontainer.bridge.IBridgeCallback;
import com.drabelio.webcontainer.dto.BridgeData;
import com.drabelio.webcontainer.plugin.BaseBridgePlugin;
import com.drabelio.webcontainer.web.H5Page;

import hienvt.StringDecoder;

public class H5QueryInsetskPlugin extends BaseBridgePlugin {
    public static final String TAG = null;
    public static final String H5_QUERY_INSETS = null;
    private H5Page h5Page;

    static {
        StringDecoder.initFields(H5QueryInsetskPlugin.class, 300);
    }

    @Override
    public String getJSApiName() {
        return StringDecoder.decode(6866);
    }

    @Override
    public boolean handleBridgeEvent(BridgeData data, final IBridgeCallback bridge) {
        if (data == null) {
            return false;
        }
        h5Page = data.getTarget();
        final Activity activity = h5Page.getActivity();
        final JSONObject result = new JSONObject();
        // Insets are read only when the activity exists and both the app's target SDK and the
        // device's SDK are at least 35.
        if (activity != null && activity.getApplicationInfo().targetSdkVersion >= 35 &&
          Build.VERSION.SDK_INT >= 35) {
            // Posting to the root view runs the read later on that view's UI thread. This method
            // returns true before the result is sent.
            activity.getWindow().getDecorView().getRootView().post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets insets = activity.getWindow().getDecorView().getRootView().getRootWindowInsets();
                    // If the view has no insets, the empty object is still sent, so the page
                    // always gets an answer.
                    if (insets != null) {
                        int top = insets.getStableInsetTop();
                        int bottom = insets.getStableInsetBottom();
                        int left = insets.getStableInsetLeft();
                        int right = insets.getStableInsetRight();
                        result.put(StringDecoder.decode(9021), top);
                        result.put(StringDecoder.decode(9022), bottom);
                        result.put(StringDecoder.decode(9023), left);
                        result.put(StringDecoder.decode(9024), right);
                    }
                    bridge.sendBridgeResult(result);
                }
            });
        } else {
            bridge.sendBridgeResult(result);
        }
        return true;
    }

    @Override
    public void onRelease() {
        // Drops the page reference stored by the last call.
        h5Page = null;
    }
}
