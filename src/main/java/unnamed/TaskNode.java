package unnamed;

/**
 * A task with the time it was submitted and whether it may block.
 */
public abstract class TaskNode implements Runnable {
    public final long submitTime;
    public final boolean blocking;

    public TaskNode(long submitTime, boolean blocking) {
        this.submitTime = submitTime;
        this.blocking = blocking;
    }
}
