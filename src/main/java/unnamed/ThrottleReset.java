/*
 * A Runnable that, when run, clears the given scanner's throttled flag; kind is stored but not
 * read here.
 */
package unnamed;

// Opens the scanner's next throttle window.
public final class ThrottleReset implements Runnable {
    public final int kind;
    public final ScannerState scanner;

    public ThrottleReset(int kind, ScannerState scanner) {
        this.kind = kind;
        this.scanner = scanner;
    }

    @Override
    public void run() {
        scanner.throttled = false;
    }
}
