/*
 * On failure, gives the frame back through ScannerState.release using the shared released flag and
 * box, then reports the error to the scanner's callbacks.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

// Releases the frame of a failed scan and reports the error.
public final class FailureHandler implements ZoomListener {
    public final ScannerState scanner;
    public final AtomicBoolean released;
    public final ObjectHolder box;
    public final ImageFrame frame;

    public FailureHandler(ScannerState scanner, AtomicBoolean released, ObjectHolder box, ImageFrame frame) {
        this.scanner = scanner;
        this.released = released;
        this.box = box;
        this.frame = frame;
    }

    @Override
    public void onFailure(Exception error) {
        ScannerState.release(released, box, frame);
        String message = error.getLocalizedMessage();
        // An exception without a localized message is reported by its toString instead of null.
        scanner.callbacks.reportError(message == null ? error.toString() : message);
    }
}
