package unnamed;

// Thrown when zoom is asked for before a camera is bound.
public final class ZoomUnavailableException extends RuntimeException {
}
