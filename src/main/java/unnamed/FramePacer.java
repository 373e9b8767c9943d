package unnamed;

/**
 * Send schedule of the NDI pump: a chunk goes out at its timestamp plus offsetNanos, and
 * lastSendNanos (Long.MIN_VALUE before the first send) keeps sends apart.
 */
public final class FramePacer {
    public final long frameNanos;
    public long offsetNanos;
    public long lastSendNanos = Long.MIN_VALUE;

    public FramePacer(long frameNanos) {
        this.frameNanos = frameNanos;
    }
}
