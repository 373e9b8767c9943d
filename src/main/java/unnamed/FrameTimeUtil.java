package unnamed;

/**
 * Frame counts to nanoseconds at the capture's fixed 48000 frames per second.
 */
public final class FrameTimeUtil {
    private FrameTimeUtil() {}

    // Whole seconds and the remainder are converted apart, so large counts do not overflow.
    public static long framesToNanos(long frames) {
        return (frames / 48000L) * 1000000000L + (frames % 48000L) * 1000000000L / 48000L;
    }

    // Duration of one chunk of the given frame count.
    public static long chunkDuration(int frames) {
        return framesToNanos(frames);
    }
}
