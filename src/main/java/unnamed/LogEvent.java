package unnamed;

/**
 * A logged event handed to a {@link ResultCallback2}.
 */
public final class LogEvent {
}
