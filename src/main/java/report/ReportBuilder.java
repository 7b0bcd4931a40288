/*
 * Builds one text line per session event: time, the sink's app version, where it was made, the
 * state's name and its values, tab-separated.
 */
package report;

import app.logging.LogSink;
import session.SessionState;

public class ReportBuilder implements Reporter {
    private final LocationParams params;
    private LogSink sink;

    public ReportBuilder(LocationParams params) {
        this.params = params;
    }

    @Override
    public void setListener(LogSink sink) {
        this.sink = sink;
    }

    @Override
    public ReportPayload buildPayload(SessionState state) {
        String version = sink == null ? null : sink.getVersion();
        return new ReportPayload(System.currentTimeMillis() + "\t" + version + "\t" + params.describe() + "\t"
                + state.getName() + "\t" + state.getMap() + "\n");
    }
}
