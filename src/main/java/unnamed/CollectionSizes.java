package unnamed;

import java.util.Collection;

public final class CollectionSizes {
    private CollectionSizes() {}

    // The size of a collection; 10 for another iterable, whose size is not known ahead.
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
