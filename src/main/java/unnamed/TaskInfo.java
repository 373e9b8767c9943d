/*
 * Read-only view of a task's scope, priority, time in milliseconds and retry count.
 */
package unnamed;

public interface TaskInfo {
    public TaskScope getScope();

    public int getPriority();

    public long getTimeMillis();

    public int getRetryCount();
}
