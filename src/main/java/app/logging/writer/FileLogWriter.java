/*
 * Buffers formatted records and appends them in batches to an active log file under the app's
 * files directory. Once the total record count reaches the configured limit, the active file is
 * moved into the archive directory under a timestamped name. rotate then asks the LogManager
 * engine to upload that directory. flush does the same for whatever is pending, whatever the
 * count. write and flush are synchronized, so the buffer and counters stay consistent between the
 * writer thread and the executor.
 */
package app.logging.writer;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.security.bio.utils.BioLog;

import hienvt.StringDecoder;

import java.io.File;
import java.io.IOException;

import app.logging.AppInfo;
import app.logging.LogConfig;
import app.logging.LogManager;
import app.logging.LogPaths;
import app.logging.LogSink;
import config.ExtraConfig;
import trace.ErrorLog;
import util.FileUtils;
import session.SdkConfig;

public class FileLogWriter extends BufferedLogWriter {
    private AppInfo appInfo;
    private File logFile;
    private boolean firstWrite;
    private StringBuffer buffer;
    private int recordCount;
    private int pendingCount;

    public FileLogWriter(Context context, AppInfo appInfo, ExtraConfig config) {
        super(context, config);
        this.logFile = null;
        this.firstWrite = true;
        this.buffer = new StringBuffer();
        this.appInfo = appInfo;
    }

    /**
     * Prefixes with the current millisecond time, so archives of the same file sort by creation
     * time.
     */
    public static String uniqueName(String prefix) {
        return System.currentTimeMillis() + StringDecoder.decode(17840) + prefix;
    }

    private File getLogDir() {
        File parentFile = this.context.getFilesDir();
        File parentDirFile = new File(parentFile, LogPaths.logDir);
        if (!parentDirFile.exists()) {
            parentDirFile.mkdirs();
        }
        return parentDirFile;
    }

    /**
     * Writes out any pending buffer, archives the active file if one exists, resets the buffer and
     * counters, then triggers an upload. If a step throws, the buffer and counters keep their
     * values, but rotate still runs.
     */
    @Override
    public synchronized void flush() {
        try {
            if (this.pendingCount != 0 || this.buffer.length() > 0) {
                appendRecord(this.buffer.toString(), LogConfig.getInstance().isUploadEnabled());
            }
            if (getLogFile().exists()) {
                FileUtils.moveFile(getLogFile(), createArchiveFile());
            }
            this.buffer.setLength(0);
            this.pendingCount = 0;
            this.recordCount = 0;
        } catch (Exception e) {
            ErrorLog.error(e);
        }
        rotate();
    }

    /**
     * The path is computed once and cached. It is the package name plus a decoded separator plus
     * this writer's name, inside a decoded folder. A failed mkdirs is only logged.
     */
    @Override
    protected File getLogFile() {
        if (this.logFile == null) {
            File rootDir = new File(this.context.getFilesDir(), StringDecoder.decode(17841));
            try {
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }
            } catch (Throwable e) {
                ErrorLog.error(e);
            }
            this.logFile = new File(rootDir, this.appInfo.getPackageName() + StringDecoder.decode(17842) + getName2());
            ErrorLog.debug(this.logFile.getAbsolutePath());
        }
        return this.logFile;
    }

    @Override
    public String getName2() {
        return StringDecoder.decode(27727);
    }

    /**
     * Example with a batch size of 3 and a limit of 100: the file already holds 98 records; the
     * third call after that appends three records, which brings recordCount to 101, so the file is
     * archived and uploaded. recordCount changes only when a batch is appended, so the limit check
     * can fire only right after an append.
     */
    @Override
    protected synchronized void write(String record) {
        // On the first write, count the records already in the log file
        if (this.firstWrite) {
            this.firstWrite = false;
            try {
                if (getLogFile().exists()) {
                    String recordsContent = FileUtils.readString(getLogFile());
                    if (!TextUtils.isEmpty(recordsContent)) {
                        String[] records = recordsContent.split(StringDecoder.decode(17844));
                        // An empty file, or an IOException on reading, leaves recordCount at its
                        // current value, which is 0 on the first write.
                        this.recordCount = records.length;
                    }
                } else {
                    this.recordCount = 0;
                }
            } catch (IOException e) {
                ErrorLog.error(e);
            }
        }
        this.buffer.append(record);
        this.pendingCount++;
        if (this.pendingCount >= LogConfig.getInstance().getMaxFiles()) {
            appendRecord(this.buffer.toString(), LogConfig.getInstance().isUploadEnabled());
            this.recordCount += this.pendingCount;
            this.buffer.setLength(0);
            this.pendingCount = 0;
        }
        if (this.recordCount >= LogConfig.getInstance().getMaxRecords()) {
            try {
                FileUtils.moveFile(getLogFile(), createArchiveFile());
            } catch (IOException e) {
                BioLog.e(e);
            }
            this.recordCount = 0;
            rotate();
        }
    }

    /**
     * The archive directory is created if missing, and the archive name is the active file's name
     * with a timestamp prefix.
     */
    protected File createArchiveFile() {
        File logDir = getLogDir();
        String archiveFileName = uniqueName(getLogFile().getName());
        File archiveFile = new File(logDir, archiveFileName);
        ErrorLog.debug(new Object[] {StringDecoder.decode(17845), archiveFile.getAbsolutePath()});
        return archiveFile;
    }

    /**
     * With any engine other than a LogManager, such as NoopSink, nothing is uploaded and archives
     * remain in the directory.
     */
    protected void rotate() {
        ErrorLog.debug(StringDecoder.decode(17846));
        LogSink engine = SdkConfig.getInstance().getEngine();
        if (engine instanceof LogManager) {
            ((LogManager) engine).upload(getLogDir());
        }
    }
}
