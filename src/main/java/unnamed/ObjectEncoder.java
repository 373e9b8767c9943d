package unnamed;

/**
 * Encodes an object into the given encoding context.
 */
public interface ObjectEncoder {
    void encode(Object obj, Object context);
}
