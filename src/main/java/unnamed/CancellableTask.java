package unnamed;

import java.util.concurrent.Future;

/**
 * Work to run once, with the future it was scheduled under so that it can be cancelled.
 */
public class CancellableTask {
    public final Runnable action;
    public Future future;

    public CancellableTask(Runnable action) {
        this.action = action;
    }

    public void perform() {
        action.run();
    }
}
