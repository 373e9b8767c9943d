package unnamed;

// Turns one value into another.
public interface ValueTransform {
    Object apply(Object value);
}
