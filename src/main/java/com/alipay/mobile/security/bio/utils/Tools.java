/*
 * Runs work of the verification screens off the main thread, one task at a time.
 */
package com.alipay.mobile.security.bio.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tools {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bio-io");
        thread.setDaemon(true);
        return thread;
    });

    private Tools() {
    }

    public static void runOnIOThread(Runnable runnable) {
        IO.execute(runnable);
    }
}
