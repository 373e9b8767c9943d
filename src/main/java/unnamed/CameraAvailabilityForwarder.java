/*
 * Adapts the camera manager's availability callback. Each camera id reported available is checked
 * with CameraKey.validate, wrapped in a CameraKey and passed with mCallback to
 * CallbackUtils.notifyAvailable. Unavailability is not overridden.
 */
package unnamed;

import android.hardware.camera2.CameraManager;

/**
 * Forwards camera availability events to a callback.
 */
public final class CameraAvailabilityForwarder extends CameraManager.AvailabilityCallback {

    public final CameraCallback mCallback;

    public CameraAvailabilityForwarder(
            CameraCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onCameraAvailable(String id) {
        CameraKey.validate(id);
        CameraKey key = new CameraKey(id);
        CallbackUtils.notifyAvailable(mCallback, key);
    }
}
