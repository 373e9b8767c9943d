package unnamed;

// Stand-in for the Flutter embedding's exception for an error answer: code, message, details.
public final class PlatformErrorException extends RuntimeException {
    public final String code;
    public final Object details;

    public PlatformErrorException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
