package unnamed;

// The failed outcome of a guarded call: holds the error in place of a value.
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
