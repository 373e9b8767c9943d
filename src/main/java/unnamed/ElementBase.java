package unnamed;

/**
 * Base of the context elements.
 */
public abstract class ElementBase {
}
