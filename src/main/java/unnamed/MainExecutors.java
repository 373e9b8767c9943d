package unnamed;

// The executor that runs tasks on the main thread.
public final class MainExecutors {
    public static final MainThreadExecutor MAIN = new MainThreadExecutor();

    private MainExecutors() {}
}
