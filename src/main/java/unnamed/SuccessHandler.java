/*
 * Handles a successful barcode scan: handle casts the result to a list, passes it to the scanner's
 * onScan callback, then calls ScannerState.release with the released flag, holder and frame given
 * at construction.
 */
package unnamed;

import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// Reports the barcodes found in a frame, then releases the frame.
public final class SuccessHandler {
    public final ScannerState scanner;
    public final ImageFrame frame;
    public final InputImage image;
    public final AtomicBoolean released;
    public final ObjectHolder box;

    public SuccessHandler(ScannerState scanner, ImageFrame frame, InputImage image, AtomicBoolean released, ObjectHolder box) {
        this.scanner = scanner;
        this.frame = frame;
        this.image = image;
        this.released = released;
        this.box = box;
    }

    public void handle(Object result) {
        scanner.callbacks.onScan((List) result);
        // Comes after onScan, so it is reached only if the callback returns normally.
        ScannerState.release(released, box, frame);
    }
}
