package unnamed;

// The "no value" result of a call that succeeded.
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {}

    @Override
    public String toString() {
        return "VoidResult";
    }
}
