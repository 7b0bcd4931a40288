/*
 * The contract for log sinks; FileLogWriter.rotate uploads only when the configured engine is a
 * LogManager.
 */
package app.logging;

public interface LogSink {
    String getVersion();

    void flush();

    void enqueue(LogEvent event);
}
