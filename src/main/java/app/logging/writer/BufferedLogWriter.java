/*
 * Adds appendRecord, which logs each record through ErrorLog.debug before appending it to the
 * writer's file.
 */
package app.logging.writer;

import android.content.Context;

import config.ExtraConfig;
import trace.ErrorLog;

public abstract class BufferedLogWriter extends LogWriter {
    public BufferedLogWriter(Context context, ExtraConfig config) {
        super(context);
    }

    protected boolean appendRecord(String record, boolean flag) {
        ErrorLog.debug(record);
        // Returns appendToFile's result, so false means the append threw.
        return appendToFile(record);
    }
}
