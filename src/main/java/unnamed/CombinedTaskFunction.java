package unnamed;

/**
 * Two task functions run as one, with the flags and the count they were built with.
 */
public final class CombinedTaskFunction {
    public final int flags;
    public final int count;
    public final FirstTaskFunction first;
    public final SecondTaskFunction second;

    public CombinedTaskFunction(int flags, int count, FirstTaskFunction first, SecondTaskFunction second) {
        this.flags = flags;
        this.count = count;
        this.first = first;
        this.second = second;
    }
}
