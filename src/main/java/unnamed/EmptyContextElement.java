/*
 * Exposes one shared instance of an ElementBase subclass that adds no members.
 */
package unnamed;

public final class EmptyContextElement extends ElementBase {

    public static final EmptyContextElement INSTANCE =
            new EmptyContextElement();
}
