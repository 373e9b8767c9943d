package unnamed;

/**
 * The app's volume-key setting: whether the volume keys steer the NDI gain (set from the UI).
 */
public final class AudioEngine {
    public static final AudioEngine instance = new AudioEngine();

    public static volatile boolean volumeKeysEnabled;

    private AudioEngine() {}
}
