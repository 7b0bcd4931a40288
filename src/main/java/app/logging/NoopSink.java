/*
 * A sink that discards every event, flushes nothing and reports a null version.
 */
package app.logging;

public class NoopSink implements LogSink {
    @Override
    public void enqueue(LogEvent event) {
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void flush() {
    }
}
