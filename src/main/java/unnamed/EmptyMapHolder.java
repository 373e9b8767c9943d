/*
 * Collections.EMPTY_MAP is immutable; any put throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

// The shared empty map.
public final class EmptyMapHolder {
    public static final Map INSTANCE = Collections.EMPTY_MAP;

    private EmptyMapHolder() {}
}
