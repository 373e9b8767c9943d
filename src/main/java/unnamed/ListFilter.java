package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListFilter {
    private ListFilter() {}

    // A new set holding the set's elements and the element.
    public static Set plus(Set set, Object element) {
        LinkedHashSet result = new LinkedHashSet(set);
        result.add(element);
        return result;
    }
}
