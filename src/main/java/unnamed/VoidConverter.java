package unnamed;

// A function whose answer is Void.
public interface VoidConverter {
    Object convert(Object input);
}
