package unnamed;

/**
 * A state that is not final yet: whether it is enabled, and the list it keeps.
 */
public interface IncompleteState {
    boolean isEnabled();

    ConstantTrueFlag asSelf();
}
