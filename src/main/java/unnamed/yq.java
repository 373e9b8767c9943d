package unnamed;

import java.util.Collection;

// Adds every element of an iterable to a collection.
public final class yq {
    private yq() {}

    public static boolean g(Iterable elements, Collection into) {
        boolean changed = false;
        for (Object element : elements) {
            changed |= into.add(element);
        }
        return changed;
    }
}
