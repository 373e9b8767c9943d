package unnamed;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Holds the capture callback that the capture events are forwarded to.
 */
public final class CaptureListener {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureListener(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
