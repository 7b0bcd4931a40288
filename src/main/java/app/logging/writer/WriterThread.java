/*
 * Runs as the consumer of LogManager's queue. It takes one event at a time, looks up the reporter
 * and the writer for the event's type, builds the payload and writes its data. It loops until an
 * exception ends it and then marks itself stopped, which makes the next LogManager.enqueue start a
 * replacement.
 */
package app.logging.writer;

import android.os.Looper;

import com.alipay.mobile.security.bio.utils.BioLog;

import java.util.concurrent.ArrayBlockingQueue;

import app.logging.LogEvent;
import app.logging.LogManager;
import report.ReportPayload;
import report.Reporter;
import session.SessionState;

public class WriterThread extends Thread {
    private boolean stopped = false;
    private LogManager manager;
    private ArrayBlockingQueue queue;

    public WriterThread(LogManager manager, ArrayBlockingQueue queue) {
        this.manager = manager;
        this.queue = queue;
    }

    private void dispatch(LogEvent event) {
        Reporter reporter = (Reporter) manager.getReporters().get(event.getType());
        reporter.setListener(this.manager);
        // The event is cast to SessionState. An event of any other type, or a type with no
        // reporter or writer, throws and ends the thread.
        ReportPayload payload = reporter.buildPayload((SessionState) event);
        LogWriter writer = (LogWriter) manager.getHandlers().get(event.getType());
        writer.write(payload.getData());
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * take() blocks until an event arrives. An interrupt raises InterruptedException, which also
     * ends the loop.
     */
    void pollOnce(ArrayBlockingQueue queue) throws InterruptedException {
        if (queue == null) {
            return;
        }
        dispatch((LogEvent) queue.take());
    }

    @Override
    public void run() {
        // The thread is built without a Runnable, so this call does nothing.
        super.run();
        // Two steps below the main thread, but never below normal priority
        int priority = Looper.getMainLooper().getThread().getPriority() - 2;
        if (priority < Thread.NORM_PRIORITY) {
            priority = Thread.NORM_PRIORITY;
        }
        setPriority(priority);
        try {
            while (!this.stopped) {
                pollOnce(this.queue);
            }
        } catch(Throwable t) {
            BioLog.e(t);
        } finally {
            // This is the only place where stopped becomes true, so it is set exactly when the
            // loop exits.
            this.stopped = true;
        }
    }
}
