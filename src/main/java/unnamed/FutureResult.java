package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Executor;

// A future that runs its listeners, each on its executor, once it is set; a listener added later
// runs at once.
public class FutureResult {
    private final ArrayList<Runnable> listeners = new ArrayList<>();
    private boolean done;
    public Object value;
    public Throwable error;
    public boolean cancelled;

    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        executor.execute(listener);
    }

    public boolean isDone() {
        synchronized (this) {
            return done;
        }
    }

    // First call wins; answers whether this call set the future.
    boolean complete(Object value, Throwable error, boolean cancelled) {
        ArrayList<Runnable> ready;
        synchronized (this) {
            if (done) return false;
            done = true;
            this.value = value;
            this.error = error;
            this.cancelled = cancelled;
            ready = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : ready) listener.run();
        return true;
    }
}
