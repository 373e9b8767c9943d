/*
 * Captures the arguments of a lost capture buffer event in final fields so the report can be
 * deferred as a Runnable. When run, it passes them unchanged to
 * listener.callback.onCaptureBufferLost.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

/**
 * Reports a lost capture buffer to the listener's callback.
 */
public final class BufferLostNotifier implements Runnable {

    public final CaptureListener listener;
    public final CameraCaptureSession session;
    public final CaptureRequest request;
    public final Surface surface;

    public final long frameNumber;

    public BufferLostNotifier(
            CaptureListener listener,
            CameraCaptureSession session,
            CaptureRequest request,
            Surface surface,
            long frameNumber) {
        this.listener = listener;
        this.session = session;
        this.request = request;
        this.surface = surface;
        this.frameNumber = frameNumber;
    }

    @Override
    public void run() {
        // listener.callback is read when run executes, not at construction, so it must be non-null
        // by then.
        listener.callback.onCaptureBufferLost(session, request, surface, frameNumber);
    }
}
