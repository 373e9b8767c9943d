package unnamed;

/**
 * Two task functions run as one, with the flags and the count they were built with.
 */
public final class CombinedTaskFunction {
    public final int flags;
    public final int count;
    public final TaskFunctionA first;
    public final TaskFunctionB second;

    public CombinedTaskFunction(int flags, int count, TaskFunctionA first, TaskFunctionB second) {
        this.flags = flags;
        this.count = count;
        this.first = first;
        this.second = second;
    }
}
