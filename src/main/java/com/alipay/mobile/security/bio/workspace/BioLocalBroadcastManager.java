/*
 * Hands a screen's broadcasts to the receivers registered with it, in this process only and at
 * once, on the sending thread.
 */
package com.alipay.mobile.security.bio.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers intents at once, on the caller's thread. d walks every registered receiver and calls
 * onReceive on each one whose filter matches the intent's action. BioFragmentContainer registers
 * in onCreate and unregisters in onDestroy.
 */
public class BioLocalBroadcastManager {
    private final Context context;
    /**
     * Keyed by receiver, so registering the same receiver again replaces its filter. The
     * concurrent map also lets d iterate while receivers are added or removed.
     */
    private final Map<BroadcastReceiver, IntentFilter> receivers = new ConcurrentHashMap<>();

    public BioLocalBroadcastManager(Context context) {
        // Keeps the application context, which is what every receiver gets in onReceive.
        this.context = context.getApplicationContext();
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void d(Intent intent) {
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            // Only the action is compared, so any data, type or categories in the filter play no
            // part.
            if (entry.getValue().matchAction(intent.getAction())) {
                entry.getKey().onReceive(context, intent);
            }
        }
    }
}
