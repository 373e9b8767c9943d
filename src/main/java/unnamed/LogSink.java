package unnamed;

/**
 * Takes log messages.
 */
public interface LogSink {
    void submit(LogMessage message);
}
