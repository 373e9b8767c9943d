package unnamed;

// Something held that lets go when asked; the future is set once it has.
public interface Releasable {
    FutureResult release();
}
