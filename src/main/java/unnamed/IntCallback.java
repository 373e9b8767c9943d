package unnamed;

import io.flutter.plugin.common.MethodChannel;

// Kind 6: a volume set with the keys is told to the Dart side as the new gain.
public final class IntCallback implements MediaSessionHolder.Listener {
    public final int kind;
    public final NdiAudioController controller;

    public IntCallback(int kind, NdiAudioController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    public void accept(int value) {
        controller.mainHandler.post(() -> ((MethodChannel) controller.eventSink).invokeMethod("gainChanged", (double) value, null));
    }

    @Override
    public void onVolumeChanged(int volume) {
        accept(volume);
    }
}
