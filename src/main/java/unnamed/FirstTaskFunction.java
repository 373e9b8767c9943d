package unnamed;

/**
 * A task function; it declares no members.
 */
public interface FirstTaskFunction {
}
