package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects the tag entries of a field and builds its {@link ResultTask}.
 */
public final class PendingTaskBuilder {
    public final ArrayList entries = new ArrayList();

    public void addListener(TagEntry entry) {
        entries.add(entry);
    }

    public ResultTask build() {
        return new ResultTask(Collections.unmodifiableList(new ArrayList(entries)));
    }
}
