package unnamed;

/**
 * Throws the errors of the checks that fail.
 */
public abstract class ErrorReporter2 {
    public static void failUnexpectedValue() {
        throw new IllegalStateException("Unexpected value");
    }

    public static void failUnsupportedType() {
        throw new IllegalArgumentException("Unsupported type");
    }
}
