package unnamed;

import java.util.ArrayList;

/**
 * The entries registered for a task, in the order they were added.
 */
public final class TaskRegistry extends ArrayList {
}
