package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

public final class MainThreadCallback
        implements UnaryFunction {
    public final int mode;
    public final MethodChannel.Result result;

    public MainThreadCallback(MethodChannel.Result result, int mode) { this.mode = mode; this.result = result; }

    /**
     * Modes 0 and 1 repost to the main looper before reaching result, and a null argument throws
     * first. Mode 2 and any other value call success on the current thread.
     */
    @Override public final Object invoke(Object value) {
        VoidResult unit = VoidResult.INSTANCE;
        switch (mode) {
            case 0: {
                NetworkEvent network = (NetworkEvent)value;
                network.getClass();
                new Handler(Looper.getMainLooper()).post(new PostedCall(result, 27, network));
                return unit;
            }
            case 1: {
                Exception ex = (Exception)value;
                ex.getClass();
                new Handler(Looper.getMainLooper()).post(new PostedCall(ex, 28, result));
                return unit;
            }
            case 2:
                result.success((String)value);
                return unit;
            default:
                Boolean granted = (Boolean)value;
                granted.getClass();
                result.success(granted);
                return unit;
        }
    }
}
