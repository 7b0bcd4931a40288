/*
 * Wraps a task so the thread running it first sets its own Android thread priority and then runs
 * the task.
 */
package app.thread;

import android.os.Process;

final class PriorityRunnable
        implements Runnable {
    private final Runnable delegate;
    private final int priority;

    public PriorityRunnable(Runnable runnable, int threadPriority) {
        delegate = runnable;
        priority = threadPriority;
    }

    public final void run() {
        Process.setThreadPriority(priority);
        delegate.run();
    }
}
