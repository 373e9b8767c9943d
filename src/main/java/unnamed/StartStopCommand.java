package unnamed;

/**
 * Commands that start or stop a shared upstream.
 */
public enum StartStopCommand {
    START,
    STOP,
    STOP_AND_RESET_REPLAY_CACHE
}
