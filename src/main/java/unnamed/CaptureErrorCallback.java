package unnamed;

import android.util.Log;

/**
 * The ErrorCallback that the streaming service hands to AudioCapture; report logs an error of
 * the capture's setup.
 */
public final class CaptureErrorCallback extends ErrorCallback {
    public final int kind;

    public CaptureErrorCallback(int kind) {
        this.kind = kind;
    }

    public static void report(String message) {
        Log.e("NDI", message);
    }
}
