/*
 * Sends a screen's broadcasts to receivers in this app only.
 */
package com.alipay.mobile.security.bio.workspace;

import android.content.Context;
import android.content.Intent;

public class BioLocalBroadcastManager {
    private final Context context;

    public BioLocalBroadcastManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sends the broadcast within the app. */
    public void d(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
