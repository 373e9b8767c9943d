package unnamed;

/**
 * A result handed to a consumer by {@link CallbackRunnable}.
 */
public final class Result {
}
