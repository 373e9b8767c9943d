package unnamed;

import com.galririx.ndiaudio.NdiSender;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.Collections;

// Asks the NDI discovery server at url for its receivers, off the main thread; the list (empty
// when the server gives none) is answered on the main thread.
public final class ReceiversTask implements Runnable {
    public final String url;
    public final int timeoutMs;
    public final NdiAudioController controller;
    public final MethodChannel.Result result;

    public ReceiversTask(String url, int timeoutMs, NdiAudioController controller, MethodChannel.Result result) {
        this.url = url;
        this.timeoutMs = timeoutMs;
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void run() {
        String[] receivers = NdiSender.instance.nativeDiscoveryServerReceivers(url, timeoutMs);
        Object answer = receivers == null ? Collections.emptyList() : Arrays.asList(receivers);
        controller.mainHandler.post(() -> result.success(answer));
    }
}
