/*
 * The base of the verification screens: it holds the verification being run and hands the screen's
 * ending to the framework, which tells the caller. An ending with code 1000 is a success; a
 * response without a code is a system error (500), as the screens name the server's answers.
 */
package com.alipay.mobile.security.bio.workspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioServiceManager;

import hienvt.StringDecoder;

public class BioFragmentContainer extends Activity {
    static final int SUCCESS = 1000;
    static final int SYSTEM_ERROR = 500;

    protected BioAppDescription mBioAppDescription;
    protected BioLocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocalBroadcastManager = new BioLocalBroadcastManager(this);
        // A screen may also end by broadcasting its response as JSON, under the action and extra
        // that the screens send it with.
        mLocalBroadcastManager.registerReceiver(responseReceiver, new IntentFilter(StringDecoder.decode(3665)));
    }

    @Override
    protected void onDestroy() {
        mLocalBroadcastManager.unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = intent.getStringExtra(StringDecoder.decode(3666));
            if (json != null) {
                deliver(JSON.parseObject(json, BioResponse.class));
            }
        }
    };

    public void sendResponse(BioFragmentResponse fragmentResponse) {
        sendResponseWithSubcode(SYSTEM_ERROR, fragmentResponse.subCode, fragmentResponse.subMsg);
    }

    public void sendResponseWithSubcode(int code, String subCode, String subMsg) {
        BioResponse response = new BioResponse();
        response.setResult(code);
        response.setSuccess(code == SUCCESS);
        response.subCode = subCode;
        response.subMsg = subMsg;
        response.setResultMessage(subMsg);
        deliver(response);
    }

    /** Tells the caller of this verification how it ended. */
    private void deliver(BioResponse response) {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        if (mBioAppDescription != null && manager != null) {
            response.setTag(mBioAppDescription.getTag());
            response.setToken(mBioAppDescription.getBistoken());
            manager.sendResponse(mBioAppDescription.getBistoken(), response);
        }
    }
}
