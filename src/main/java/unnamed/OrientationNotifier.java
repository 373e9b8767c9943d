/*
 * When run, sends the orientation enum's constant name as the argument of "orientationChanged",
 * through the controller's eventSink cast to a MethodChannel, and passes no reply callback.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

// Tells the Dart side the device's new orientation.
public final class OrientationNotifier implements Runnable {
    public final NdiAudioController controller;
    public final DeviceOrientation orientation;
    public final int kind;

    public OrientationNotifier(NdiAudioController controller, DeviceOrientation orientation, int kind) {
        this.controller = controller;
        this.orientation = orientation;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((MethodChannel) controller.eventSink).invokeMethod("orientationChanged", orientation.name(), null);
    }
}
