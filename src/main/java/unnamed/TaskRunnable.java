package unnamed;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final CancellableTask target;

    public TaskRunnable(CancellableTask task, int mode) { this.mode = mode; target = task; }

    /**
     * Mode 0 runs the task. Any other mode cancels its future and interrupts it if it is running.
     */
    @Override public final void run() {
        switch (mode) {
            case 0:
                CancellableTask call = target;
                call.perform();
                return;
            default:
                CancellableTask task = target;
                task.future.cancel(true);
        }
    }
}
