/*
 * The SDK's background threads: a small pool of daemon threads for its asynchronous work.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public final ExecutorService executor;

    private TaskExecutor() {
        AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "security-sdk-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static TaskExecutor get() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
