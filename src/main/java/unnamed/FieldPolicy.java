package unnamed;

/**
 * How a field's integers are encoded.
 */
public enum FieldPolicy {
    DEFAULT
}
