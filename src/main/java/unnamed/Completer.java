/*
 * Each setter passes a value, an error or a cancel flag to FutureResult.complete and returns the
 * boolean it gives back.
 */
package unnamed;

// Sets the future it was made for.
public final class Completer {
    public final FutureResult future;

    public Completer(FutureResult future) {
        this.future = future;
    }

    public boolean set(Object value) {
        return future.complete(value, null, false);
    }

    public boolean setException(Throwable error) {
        return future.complete(null, error, false);
    }

    public boolean setCancelled() {
        return future.complete(null, null, true);
    }
}
