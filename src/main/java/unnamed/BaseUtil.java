package unnamed;

/**
 * Marks the classes of static helpers; it declares no members.
 */
public interface BaseUtil {
}
