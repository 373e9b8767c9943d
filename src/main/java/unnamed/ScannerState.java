package unnamed;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.atomic.AtomicBoolean;

// The barcode scanner's state shared by the frame analysis and its listeners.
public final class ScannerState {
    // Wraps a camera image with its rotation into what the barcode scanner reads.
    public interface InputFactory {
        Object convert(Image image, int rotationDegrees);
    }

    public final ScannerCallbacks callbacks;
    public final InputFactory inputFactory;
    public ScanMode mode = ScanMode.NORMAL;
    public long throttleMs = 250;
    public boolean throttled;
    public boolean useBitmap;
    public BarcodeScanner scanner;
    public BoundCamera camera;

    public ScannerState(ScannerCallbacks callbacks, InputFactory inputFactory) {
        this.callbacks = callbacks;
        this.inputFactory = inputFactory;
    }

    // Closes the frame and recycles the copied bitmap in box, once whatever path calls first.
    public static void release(AtomicBoolean released, ObjectHolder box, ImageFrame frame) {
        if (!released.compareAndSet(false, true)) {
            return;
        }
        frame.close();
        Bitmap bitmap = (Bitmap) box.value;
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
