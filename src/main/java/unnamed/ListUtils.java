package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ListUtils {

    public static List singleton(Object element) {
        return Collections.singletonList(element);
    }

    public static List of(Object[] elements) {
        return Arrays.asList(elements);
    }
}
