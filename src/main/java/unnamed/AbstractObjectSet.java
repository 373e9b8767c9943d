/*
 * Gives an immutable collection Set equality and hashing by contents, so it compares equal to any
 * other Set holding the same elements, whatever its class.
 */
package unnamed;

import java.util.Set;

public abstract class AbstractObjectSet extends BaseImmutableCollection implements Set {
    public transient ImmutableListBase listView;

    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Set)) return false;
        final Set<?> s = (Set<?>) o;
        try {
            // Equal size plus containing every element of s means equal contents, and an element
            // type containsAll cannot check counts as unequal.
            return size() == s.size() && containsAll(s);
        } catch (NullPointerException ignored) {
            return false;
        } catch (ClassCastException ignored) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int h = 0;
        for (final Object k : this) {
            // Summing makes the hash independent of iteration order, e.g. {a,b} and {b,a} hash
            // alike.
            h += (k == null ? 0 : k.hashCode());
        }

        return h;
    }
}
