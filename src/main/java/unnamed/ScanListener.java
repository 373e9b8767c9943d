package unnamed;

// Told when a scan task has finished, whatever its outcome.
public interface ScanListener {
    void onComplete(ScanTask task);
}
