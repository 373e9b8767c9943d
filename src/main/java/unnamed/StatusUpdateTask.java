package unnamed;

import com.galririx.ndiaudio.NdiSender;
import com.galririx.ndiaudio.NdiStreamingService;

/**
 * The stream's heartbeat: every 2 s while streaming, the receiver count is read from the sender
 * and the status written.
 */
public final class StatusUpdateTask implements Runnable {
    public final int kind;
    public final NdiStreamingService service;

    public StatusUpdateTask(int kind, NdiStreamingService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void run() {
        if (!NdiStreamingService.isStreaming) {
            return;
        }
        service.receiverCount = NdiSender.instance.nativeGetConnections();
        service.updateStreamStatus();
        service.mainHandler.postDelayed(this, 2000L);
    }
}
