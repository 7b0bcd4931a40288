/*
 * The central log sink. Callers enqueue events into a bounded queue, and a lazily started
 * WriterThread takes each one, has the reporter build a payload and passes it to the writer
 * registered under the event's type. Flushing and uploading are submitted to an executor, so
 * callers never block on file or network work. The upload task comes from an UploadPolicy that is
 * chosen once, at construction, and is itself created lazily on the first upload.
 */
package app.logging;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.security.bio.utils.BioLog;

import hienvt.StringDecoder;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;

import app.logging.writer.FileLogWriter;
import app.logging.writer.LogWriter;
import app.logging.writer.WriterThread;

import upload.DefaultPolicy;
import upload.UploadPolicy;
import upload.UploadTask;
import util.ExecutorFactory;
import trace.ErrorLog;
import report.LocationParams;
import report.ReportBuilder;

public class LogManager implements LogSink {
    private Map handlers;
    private Map reporters;
    private ExecutorService executor;
    private Context context;
    private WriterThread writerThread;
    private AppInfo appInfo;
    private UploadPolicy strategy;
    /**
     * Holds at most 256 pending events; the WriterThread blocks on take() while the queue is
     * empty.
     */
    private ArrayBlockingQueue queue;
    private UploadTask uploader;

    public LogManager(Context context) {
        this.handlers = new HashMap();
        this.reporters = new HashMap();
        this.uploader = null;
        this.context = context;
        this.appInfo = new AppInfo(context);
        this.queue = new ArrayBlockingQueue(256);
        // Reads a policy class name from manifest meta-data. A missing name, or any failure to
        // load or instantiate the class through its no-argument constructor, falls back to
        // DefaultPolicy.
        String className = readMetaData(context, StringDecoder.decode(7691));
        if (TextUtils.isEmpty(className)) {
            this.strategy = new DefaultPolicy();
        } else {
            try {
                this.strategy = (UploadPolicy) Class.forName(className).newInstance();
            } catch (Exception exception) {
                this.strategy = new DefaultPolicy();
            }
        }
        LogWriter writer = new FileLogWriter(this.context, this.appInfo, null);
        // Writers are keyed by their own name and reporters by a fixed decoded key, and dispatch
        // looks both up by the event type. An event type must therefore match both keys, or the
        // writer thread fails on it.
        this.handlers.put(writer.getName2(), writer);
        LocationParams params = new LocationParams(context);
        ReportBuilder builder = new ReportBuilder(params);
        this.reporters.put(StringDecoder.decode(27727), builder);
        this.executor = ExecutorFactory.newExecutor();
        // Flushing at construction archives and uploads any log file left over from an earlier
        // run.
        flush();
    }

    // 128 is PackageManager.GET_META_DATA
    private String readMetaData(Context paramContext, String paramString) {
        // A null metaData bundle, or any PackageManager failure, lands in the catch and returns
        // null, which makes the constructor choose DefaultPolicy.
        try {
            return this.context.getPackageManager().getApplicationInfo(paramContext.getPackageName(), 128).metaData.getString(paramString);
        } catch (Throwable localThrowable) {
            BioLog.e(localThrowable);
            return null;
        }
    }

    @Override
    public String getVersion() {
        return this.appInfo.getVersionName();
    }

    /**
     * The lock only covers submitting the task. The writers' flush runs later on the executor
     * thread, and FileLogWriter's own synchronized methods keep it from interleaving with
     * WriterThread writes. The decoded string becomes the Future's result value.
     */
    @Override
    public synchronized void flush() {
        if (this.handlers != null) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    for (LogWriter writer : (Collection<LogWriter>) LogManager.this.handlers.values()) {
                        writer.flush();
                    }
                }
            }, StringDecoder.decode(7693));
        }
    }

    /**
     * A writer thread stops after any exception, so a new thread is started whenever the current
     * one is missing or has stopped. That new thread shares the same queue, so no queued event is
     * lost.
     */
    @Override
    public void enqueue(LogEvent event) {
        synchronized (this) {
            if (this.writerThread == null || this.writerThread.isStopped()) {
                this.writerThread = null;
                this.writerThread = new WriterThread(this, this.queue);
                this.writerThread.setDaemon(true);
                this.writerThread.setName(StringDecoder.decode(7694));
                this.writerThread.start();
            }
        }
        try {
            // ArrayBlockingQueue.add throws IllegalStateException when all 256 slots are full. The
            // catch logs it and drops the event instead of blocking the caller.
            if (!this.queue.add(event)) {
                throw new RuntimeException(StringDecoder.decode(7695) + this.queue.size());
            }
        } catch (Throwable e) {
            ErrorLog.error(e);
        }
    }

    /**
     * Double-checked creation locked on the strategy object, so concurrent uploads create the task
     * only once.
     */
    void initUploader() {
        if (this.uploader == null) {
            synchronized (this.strategy) {
                if (this.uploader == null) {
                    this.uploader = this.strategy.createTask(this.context, null);
                }
            }
        }
    }

    public Map getHandlers() {
        return this.handlers;
    }

    public Context getContext() {
        return this.context;
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    /**
     * Locale.toString gives forms such as en_US.
     */
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public Map getReporters() {
        return this.reporters;
    }

    /**
     * The upload runs on the executor, and the task is created on first use there.
     */
    public void upload(File file) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                LogManager.this.initUploader();
                LogManager.this.uploader.upload(file);
            }
        }, StringDecoder.decode(7696));
    }
}
