package unnamed;

// The scanner whose camera a zoom request steers.
public final class ZoomTarget {
    public final ScannerState scanner;

    public ZoomTarget(ScannerState scanner) {
        this.scanner = scanner;
    }
}
