/*
 * Runs a CancellableTask's work when mode is 0; any other mode cancels its future, interrupting it
 * if running.
 */
package unnamed;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final CancellableTask task;

    public TaskRunnable(CancellableTask task, int mode) { this.mode = mode; this.task = task; }

    @Override public final void run() {
        switch (mode) {
            case 0:
                task.perform();
                return;
            default:
                task.future.cancel(true);
        }
    }
}
