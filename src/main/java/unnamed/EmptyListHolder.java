/*
 * Collections.EMPTY_LIST is immutable, so every caller can share this one instance.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

// The shared empty list.
public final class EmptyListHolder {
    public static final List INSTANCE = Collections.EMPTY_LIST;

    private EmptyListHolder() {}
}
