/*
 * Implements all three DisplayManager callbacks. Only a change to an existing display triggers
 * work.
 */
package unnamed;

import android.hardware.display.DisplayManager;

// A display change updates the controller's rotation.
public final class DisplayChangeListener implements DisplayManager.DisplayListener {
    public final int kind;
    public final NdiAudioController controller;

    public DisplayChangeListener(int kind, NdiAudioController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onDisplayChanged(int displayId) {
        controller.updateRotation();
    }

    /**
     * Added and removed displays need no rotation refresh, so these bodies stay empty.
     */
    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
