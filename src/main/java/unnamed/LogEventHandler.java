/*
 * Single-method handler that is given a LogEvent to act on.
 */
package unnamed;

public interface LogEventHandler {
    void handle(LogEvent logEvent);
}
