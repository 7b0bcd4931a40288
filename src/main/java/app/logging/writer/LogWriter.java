/*
 * Base for log writers. Subclasses supply the name under which LogManager registers them, plus the
 * target file, write and flush. appendToFile gives them a shared path for writing text that logs
 * errors instead of throwing.
 */
package app.logging.writer;

import android.content.Context;

import java.io.File;

import trace.ErrorLog;
import util.FileUtils;

public abstract class LogWriter {
    protected Context context;

    public LogWriter(Context context) {
        this.context = context;
    }

    public abstract String getName2();

    protected abstract void write(String data);

    public abstract void flush();

    protected abstract File getLogFile();

    /**
     * A null file skips the write but still returns true; only a thrown error returns false.
     */
    protected boolean appendToFile(String content) {
        try {
            File file = getLogFile();
            if (file != null) {
                FileUtils.writeString(file, content, true);
            }
            return true;
        } catch (Throwable e) {
            ErrorLog.error(e);
            return false;
        }
    }
}
