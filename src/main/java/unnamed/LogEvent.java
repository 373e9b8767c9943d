package unnamed;

/**
 * A logged event handed to a {@link LogEventHandler}.
 */
public final class LogEvent {
}
