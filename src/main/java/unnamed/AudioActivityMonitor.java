package unnamed;

/**
 * elapsedRealtime of the last captured chunk that held sound; 0 when there was none.
 */
public final class AudioActivityMonitor {
    private AudioActivityMonitor() {}

    public static volatile long lastActivityMillis;
}
