package unnamed;

/**
 * Capture settings: chunk size in frames, the number of chunks in the pool (also the
 * AudioRecord's buffer), the chunks held back before sending, the playback usages to capture and
 * the one app uid to capture (-1 for none). The format is 16-bit stereo at 48 kHz.
 */
public final class CaptureConfig {
    public final int chunkFrames;
    public final int poolChunks;
    public final int consumerDepth;
    public final boolean usageMedia;
    public final boolean usageGame;
    public final boolean usageUnknown;
    public final int matchingUid;
    public final int channels = 2;

    public CaptureConfig(int chunkFrames, int poolChunks, int consumerDepth, boolean usageMedia,
            boolean usageGame, boolean usageUnknown, int matchingUid) {
        this.chunkFrames = chunkFrames;
        this.poolChunks = poolChunks;
        this.consumerDepth = consumerDepth;
        this.usageMedia = usageMedia;
        this.usageGame = usageGame;
        this.usageUnknown = usageUnknown;
        this.matchingUid = matchingUid;
    }

    /**
     * A running capture can move to other only when the two differ in the filter alone (usages
     * and uid): the chunks and queues stay as they are.
     */
    public boolean canHandoverTo(CaptureConfig other) {
        return chunkFrames == other.chunkFrames && poolChunks == other.poolChunks
                && consumerDepth == other.consumerDepth;
    }

    @Override
    public String toString() {
        return "CaptureConfig(" + chunkFrames + "x" + poolChunks + ", depth " + consumerDepth
                + ", media " + usageMedia + ", game " + usageGame + ", unknown " + usageUnknown
                + ", uid " + matchingUid + ")";
    }
}
