package unnamed;

/**
 * One task function with the flags it was built with.
 */
public final class SingleTaskFunction {
    public final int flags;
    public final TaskFunction function;

    public SingleTaskFunction(int flags, TaskFunction function) {
        this.flags = flags;
        this.function = function;
    }
}
