/*
 * Executors of the logging pipeline. One daemon thread runs the flushes and uploads in the order
 * they are submitted, so an upload always follows the archive it sends.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    public static ExecutorService newExecutor() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "log-executor");
            thread.setDaemon(true);
            return thread;
        });
    }
}
