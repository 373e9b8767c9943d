package unnamed;

// Runs tasks with runningFlag set on the running thread, so code can tell it runs inside one.
public final class FlaggingExecutor {
    public final ThreadLocal<Boolean> runningFlag = new ThreadLocal<>();
}
