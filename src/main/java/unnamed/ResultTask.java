package unnamed;

import java.util.List;

/**
 * A field with its tag entries, built by {@link PendingTaskBuilder}.
 */
public final class ResultTask {
    public final List entries;

    public ResultTask(List entries) {
        this.entries = entries;
    }
}
