/*
 * Builds the lookup table once, at class load; START, STOP and STOP_AND_RESET_REPLAY_CACHE map to
 * 1, 2 and 3.
 */
package unnamed;

// Maps StartStopCommand ordinals to switch case labels.
public abstract class LifecycleSwitchMap {
    public static final int[] CASE_BY_ORDINAL;

    static {
        int[] ordinals = new int[StartStopCommand.values().length];
        // A NoSuchFieldError from a missing constant is swallowed, which leaves that slot at 0, a
        // value no case matches.
        try {
            ordinals[StartStopCommand.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[StartStopCommand.STOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[StartStopCommand.STOP_AND_RESET_REPLAY_CACHE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        CASE_BY_ORDINAL = ordinals;
    }
}
