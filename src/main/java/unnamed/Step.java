package unnamed;

// Kind 7: a released camera has let go; the last one sets the repository's deinit future.
// Kind 9: the repository deinit is done; the caller's completer is set.
public final class Step implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public Step(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 9) {
            ((Completer) second).set(null);
            return;
        }
        CameraRepository repository = (CameraRepository) first;
        Completer completer = null;
        synchronized (repository.lock) {
            repository.released.remove(second);
            if (repository.released.isEmpty()) {
                completer = repository.deinitCompleter;
                repository.deinitCompleter = null;
                repository.deinitFuture = null;
            }
        }
        if (completer != null) {
            completer.set(null);
        }
    }
}
