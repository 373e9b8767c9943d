package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

public final class MainThreadCallback
        implements UnaryFunction {
    public final int mode;
    public final MethodChannel.Result target;

    public MainThreadCallback(MethodChannel.Result result, int mode) { this.mode = mode; target = result; }

    /**
     * Modes 0 and 1 repost to the main looper before reaching target, and a null argument throws
     * first. Mode 2 and any other value call success on the current thread.
     */
    @Override public final Object invoke(Object x) {
        VoidResult unit = VoidResult.INSTANCE;
        switch (mode) {
            case 0: {
                NetworkEvent network = (NetworkEvent)x;
                network.getClass();
                new Handler(Looper.getMainLooper()).post(new PostedCall(target, 27, network));
                return unit;
            }
            case 1: {
                Exception ex = (Exception)x;
                ex.getClass();
                new Handler(Looper.getMainLooper()).post(new PostedCall(ex, 28, target));
                return unit;
            }
            case 2:
                target.success((String)x);
                return unit;
            default:
                Boolean b = (Boolean)x;
                b.getClass();
                target.success(b);
                return unit;
        }
    }
}
