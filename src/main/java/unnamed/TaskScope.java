package unnamed;

/**
 * The scope a task runs in, as reported by {@link TaskInfo#getScope()}.
 */
public interface TaskScope {
}
