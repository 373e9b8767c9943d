/*
 * Adding a listener and completing the task meet under the object lock. Before completion, each
 * listener is queued as a deferred post to its executor's handler. After completion, the post
 * happens at once. The first of setResult, setException or cancel fixes the outcome, and each
 * listener checks it when it runs.
 */
package unnamed;

import java.util.ArrayList;

// A scan task that tells its listeners, each on its executor, how it ended: with a result, an
// error, or cancelled. A listener added after the end is told at once.
public final class ScanTaskImpl extends ScanTask {
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private boolean done;
    private boolean canceled;
    private Object result;
    private Exception error;

    public void addSuccessListener(MainThreadExecutor executor, ResultListener listener) {
        when(executor, () -> {
            // setResult(null) still counts as success, so the listener is told null.
            if (!canceled && error == null) listener.forward(result);
        });
    }

    public void addFailureListener(MainThreadExecutor executor, ZoomListener listener) {
        when(executor, () -> {
            if (error != null) listener.onFailure(error);
        });
    }

    public void addCanceledListener(MainThreadExecutor executor, Runnable listener) {
        when(executor, () -> {
            if (canceled) listener.run();
        });
    }

    public void setResult(Object value) {
        finish(value, null, false);
    }

    public void setException(Exception e) {
        finish(null, e, false);
    }

    public void cancel() {
        finish(null, null, true);
    }

    private void when(MainThreadExecutor executor, Runnable step) {
        synchronized (this) {
            if (!done) {
                // Even a queued listener runs through a post to its executor's handler, never on
                // the thread that finishes the task.
                pending.add(() -> executor.handler.post(step));
                return;
            }
        }
        // Posting happens outside the lock, because the task was already done when the listener
        // was added.
        executor.handler.post(step);
    }

    private void finish(Object value, Exception e, boolean cancel) {
        ArrayList<Runnable> steps;
        synchronized (this) {
            // Once done, later completions are ignored, so for example a cancel after setResult
            // changes nothing.
            if (done) return;
            done = true;
            result = value;
            error = e;
            canceled = cancel;
            // The queue is copied and cleared under the lock and run after it is released. A
            // listener added meanwhile sees done and posts itself.
            steps = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable step : steps) step.run();
    }
}
