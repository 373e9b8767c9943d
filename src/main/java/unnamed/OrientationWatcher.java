/*
 * The sensed angle is ignored: every callback only asks the controller to recompute its rotation,
 * and the listener is built on the controller's activity.
 */
package unnamed;

import android.view.OrientationEventListener;

// A sensed orientation change updates the controller's rotation.
public final class OrientationWatcher extends OrientationEventListener {
    public final NdiAudioController controller;

    public OrientationWatcher(NdiAudioController controller) {
        super(controller.activity);
        this.controller = controller;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        controller.updateRotation();
    }
}
