/*
 * Static helpers that walk an iterable once and copy its elements into a new list, sorted list,
 * insertion-ordered set or joined string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringJoiner;

// Lists, sets and text made from iterables.
public final class CollectionConversions {
    private CollectionConversions() {}

    public static List toList(Iterable elements) {
        ArrayList list = new ArrayList();
        for (Object element : elements) list.add(element);
        // The result is a fresh, modifiable ArrayList, separate from the source.
        return list;
    }

    // The elements in their natural order.
    public static List sorted(Iterable elements) {
        List list = toList(elements);
        // Collections.sort throws ClassCastException if the elements are not mutually comparable.
        Collections.sort(list);
        return list;
    }

    // The distinct elements, in first-seen order.
    public static LinkedHashSet toSet(Iterable elements) {
        LinkedHashSet set = new LinkedHashSet();
        for (Object element : elements) set.add(element);
        return set;
    }

    public static String joinToString(Iterable elements, CharSequence separator) {
        StringJoiner joiner = new StringJoiner(separator);
        // String.valueOf writes a null element as the text "null", so [a, null] joined with ", "
        // gives "a, null".
        for (Object element : elements) joiner.add(String.valueOf(element));
        return joiner.toString();
    }
}
