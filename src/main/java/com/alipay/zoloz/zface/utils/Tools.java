/*
 * Threads of the face screens: background work that may wait on other background work (each task
 * gets a thread of its own), and work posted to the main thread, at once or after a delay.
 */
package com.alipay.zoloz.zface.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tools {
    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "zface-io");
        thread.setDaemon(true);
        return thread;
    });

    private Tools() {
    }

    public static void runOnIOThread(Runnable runnable) {
        IO.execute(runnable);
    }

    public static void runMainLooper(Runnable runnable) {
        runMainLooper(runnable, 0L);
    }

    public static void runMainLooper(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
