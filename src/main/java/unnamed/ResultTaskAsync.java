package unnamed;

/**
 * A task function wrapped to be run later.
 */
public final class ResultTaskAsync {
    public final Object function;

    public ResultTaskAsync(Object function) {
        this.function = function;
    }
}
