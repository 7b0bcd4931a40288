/*
 * Event base whose type string keys both the reporter lookup and the writer lookup in
 * WriterThread.dispatch.
 */
package app.logging;

public abstract class LogEvent {
    private String type;

    public LogEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
