package unnamed;

/**
 * The capture's clock: clockNanos is the time of the chain's frame 0, set from the first estimate
 * and then moved by at most maxStepNanos per chunk; offsetNanos is the latency added to every
 * chunk's timestamp.
 */
public final class TimingState {
    // elapsedRealtime of the last capture start
    public static volatile long captureStart;

    public final long offsetNanos;
    public final long maxStepNanos;
    public long clockNanos;
    public boolean initialized;
    public boolean hasHardwareClock;

    public TimingState(long offsetNanos, long maxStepNanos) {
        this.offsetNanos = offsetNanos;
        this.maxStepNanos = maxStepNanos;
    }
}
