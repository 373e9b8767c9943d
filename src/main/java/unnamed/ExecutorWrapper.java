package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

// An executor service handed out as a plain executor; its owner shuts down the service.
public final class ExecutorWrapper implements Executor {
    public final ExecutorService service;

    public ExecutorWrapper(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
