/*
 * Creates threads from the default factory that all share one fixed name and run their task
 * through PriorityRunnable.
 */
package app.thread;

import com.google.android.gms.common.internal.Preconditions;

import hienvt.StringDecoder;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory
        implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;
    private final int priority;

    public NamedThreadFactory(String name) {
        this(name, 0);
    }

    private NamedThreadFactory(String name, int prio) {
        // A null name fails here through checkNotNull rather than later at thread creation.
        threadName = Preconditions.checkNotNull(name, StringDecoder.decode(960));
        priority = 0;
    }

    public Thread newThread(Runnable runnable) {
        // Priority 0 is passed on, so every thread sets the default thread priority before running
        // its task.
        Thread thread = defaultFactory.newThread(new PriorityRunnable(runnable, 0));
        // Every thread gets the same name, so threads from one factory cannot be told apart by
        // name.
        thread.setName(threadName);
        return thread;
    }
}
