package unnamed;

/**
 * Base of the capture's error callbacks; its static helpers throw the errors of the checks that
 * fail.
 */
public abstract class ErrorCallback {
    public static void failUnexpectedValue() {
        throw new IllegalStateException("Unexpected value");
    }

    public static void failUnsupportedType() {
        throw new IllegalArgumentException("Unsupported type");
    }
}
