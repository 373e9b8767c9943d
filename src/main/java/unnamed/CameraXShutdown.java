package unnamed;

import java.util.concurrent.Executor;

// What the camera provider shuts down: its worker, its rotation tracking (made lazily), its
// camera repository, and the executor the last step runs on.
public final class CameraXShutdown {
    public interface Worker {
        void stop();
    }

    public final Worker worker;
    public final LazyHolder sessionState;
    public final CameraRepository repository;
    public final Executor executor;

    public CameraXShutdown(Worker worker, LazyHolder sessionState, CameraRepository repository, Executor executor) {
        this.worker = worker;
        this.sessionState = sessionState;
        this.repository = repository;
        this.executor = executor;
    }
}
