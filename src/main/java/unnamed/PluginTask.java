package unnamed;

import com.galririx.ndiaudio.NdiSender;

import io.flutter.plugin.common.MethodChannel;

// Asks the NDI listener to connect the receiver uuid to the source, off the main thread; whether
// it did is answered on the main thread.
public final class PluginTask implements Runnable {
    public final String uuid;
    public final String sourceName;
    public final NdiAudioController controller;
    public final MethodChannel.Result result;
    public final int kind;

    public PluginTask(String uuid, String sourceName, NdiAudioController controller, MethodChannel.Result result, int kind) {
        this.uuid = uuid;
        this.sourceName = sourceName;
        this.controller = controller;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean connected = NdiSender.instance.nativeListenerSendConnect(uuid, sourceName);
        controller.mainHandler.post(() -> result.success(connected));
    }
}
