package unnamed;

import java.util.ArrayList;

// A list filled in place and then handed on.
public final class GrowableList extends ArrayList<Object> {
    public GrowableList(int capacity) {
        super(capacity);
    }
}
