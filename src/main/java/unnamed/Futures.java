package unnamed;

// Makes a future and hands its completer to the resolver.
public final class Futures {
    private Futures() {}

    public static FutureResult getFuture(PendingHandler resolver) {
        FutureResult future = new FutureResult();
        Completer completer = new Completer(future);
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return future;
    }
}
