/*
 * Collections.EMPTY_SET is immutable; any add throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

// The shared empty set.
public final class EmptySetHolder {
    public static final Set INSTANCE = Collections.EMPTY_SET;

    private EmptySetHolder() {}
}
