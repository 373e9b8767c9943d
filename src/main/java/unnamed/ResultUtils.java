package unnamed;

/**
 * A result as one object: the value, or a Failure holding the error.
 */
public final class ResultUtils {
    public final Object value;

    public ResultUtils(Object value) {
        this.value = value;
    }
}
