package unnamed;

/**
 * One task function with the flags it was built with.
 */
public final class SingleTaskFunction {
    public final int flags;
    public final TaskFunctionC function;

    public SingleTaskFunction(int flags, TaskFunctionC function) {
        this.flags = flags;
        this.function = function;
    }
}
