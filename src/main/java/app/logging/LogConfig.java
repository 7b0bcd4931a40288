/*
 * Holds the logging settings as a process-wide singleton, filled with fixed defaults in the
 * constructor. FileLogWriter reads the batch size, the record limit and the upload flag from it on
 * every write and flush. Callers only ever get the one instance through getInstance, which init
 * also goes through.
 */
package app.logging;

import android.content.Context;

import hienvt.StringDecoder;

public class LogConfig {
    private long flushInterval;
    private int bufferSize;
    private int maxFileSize;
    private int maxFiles;
    private int retryCount;
    private int maxRecords;
    private boolean debugMode;
    private boolean fileLogging;
    private boolean consoleLogging;
    private boolean encrypted;
    private boolean uploadEnabled;
    private String label;

    public LogConfig() {
        this.fileLogging = true;
        this.consoleLogging = true;
        this.maxRecords = 100;
        this.maxFiles = 3;
        // The limit is 30 × 1024 = 30720 bytes.
        this.maxFileSize = 30 * 1024; // 30k
        this.bufferSize = 256;
        // The interval is 30 × 60 × 1000 = 1,800,000 ms.
        this.flushInterval = 30 * 60 * 1000; // 30 min
        this.retryCount = 3;
        this.uploadEnabled = true;
        this.label = StringDecoder.decode(5762);
        this.encrypted = true;
        this.debugMode = false;
    }

    /**
     * The instance is built the first time the Instance holder class is initialized, and the JVM
     * runs that initialization exactly once even when several threads call here together.
     */
    public static LogConfig getInstance() {
        return Instance.instance;
    }

    public static void init(Context context) {
        getInstance().loadConfig(context);
    }

    private void loadConfig(Context context) {
    }

    public long getFlushInterval() {
        return this.flushInterval;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public int getMaxFileSize() {
        return this.maxFileSize;
    }

    /**
     * FileLogWriter.write uses this value, 3 by default, as the number of buffered records that
     * triggers an append to the log file.
     */
    public int getMaxFiles() {
        return this.maxFiles;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    /**
     * When FileLogWriter's record count reaches this value, 100 by default, the active log file is
     * archived and an upload is started.
     */
    public int getMaxRecords() {
        return this.maxRecords;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public boolean isUploadEnabled() {
        return this.uploadEnabled;
    }

    private abstract static class Instance {
        private static final LogConfig instance = new LogConfig();
    }
}
