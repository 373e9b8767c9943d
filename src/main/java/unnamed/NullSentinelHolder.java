/*
 * Holds a single shared NamedSymbol labelled NULL, created once when the class loads.
 */
package unnamed;

public abstract class NullSentinelHolder {
    public static final NamedSymbol NULL = new NamedSymbol("NULL", 2);
}
