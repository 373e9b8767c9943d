package unnamed;

// Answers a call on the thread it is posted to: kind 27 with a value, kind 28 with an error.
public final class PostedCall implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public PostedCall(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 27) {
            ((MethodResult) first).success(second);
        } else {
            Exception error = (Exception) first;
            ((MethodResult) second).error(error.getClass().getSimpleName(), error.getMessage(), null);
        }
    }
}
