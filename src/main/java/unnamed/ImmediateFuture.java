package unnamed;

// Futures that are already set.
public final class ImmediateFuture {
    public static final FutureResult COMPLETED_NULL = new FutureResult();

    static {
        new Completer(COMPLETED_NULL).set(null);
    }

    private ImmediateFuture() {}
}
