package unnamed;

// A scan running in the barcode scanner.
public abstract class ScanTask {
}
