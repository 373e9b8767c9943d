package unnamed;

import io.flutter.plugin.common.MethodChannel;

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
            ((MethodChannel.Result) first).success(second);
        } else {
            Exception error = (Exception) first;
            ((MethodChannel.Result) second).error(error.getClass().getSimpleName(), error.getMessage(), null);
        }
    }
}
