package unnamed;

import java.util.List;

// Where the scanner reports what it found and its errors.
public interface ScannerCallbacks {
    void onScan(List barcodes);

    void reportError(String message);
}
