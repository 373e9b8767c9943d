/*
 * Wraps a plain Runnable as a TaskNode with its submit time and blocking flag. run delegates to
 * task, and toString shows the task's class name, identity hex, submit time and blocking mode.
 */
package unnamed;

public final class RunnableTask extends TaskNode {

    public final Runnable task;

    public RunnableTask(
            Runnable task,
            long submitTime,
            boolean blocking) {
        super(submitTime, blocking);
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }

    @Override
    public String toString() {
        return ("Task[" + task.getClass().getSimpleName() + '@' + Hashes
                .identityHex(task) + ", " + submitTime) + ", " + (blocking ? "Blocking" : "Non-blocking") + ']';
    }
}
