/*
 * Turns a session event into the payload that a writer stores.
 */
package report;

import app.logging.LogSink;
import session.SessionState;

public interface Reporter {
    void setListener(LogSink sink);

    ReportPayload buildPayload(SessionState state);
}
