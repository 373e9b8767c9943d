package unnamed;

// A function whose answer is Void.
public interface ResultSupplier {
    Object applyVoid(Object input);
}
