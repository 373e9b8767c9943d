package unnamed;

import android.content.Intent;
import android.media.AudioRecord;

import com.galririx.ndiaudio.AudioCapture;
import com.galririx.ndiaudio.NdiStreamingService;

/**
 * Main-thread tasks of the streaming service. Kind 0 sends the service its STOP command. Kind 1
 * runs 1 s after a capture handover: if the new record is still waiting (no audio came to switch
 * on), the capture is told to switch without audio, and the old record is stopped so that a read
 * waiting on it returns.
 */
public final class StartServiceTask implements Runnable {
    public final NdiStreamingService service;
    public final int kind;

    public StartServiceTask(NdiStreamingService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            service.startService(new Intent(service, NdiStreamingService.class)
                    .setAction("com.galririx.ndiaudio.STOP"));
            return;
        }
        AudioCapture capture = service.audioCapture;
        if (capture != null && capture.running && capture.pendingRecord.get() != null) {
            capture.filterChangePending = true;
            AudioRecord current = capture.audioRecord;
            if (current != null) {
                try {
                    current.stop();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
