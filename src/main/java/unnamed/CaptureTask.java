package unnamed;

import android.media.AudioRecord;

import com.galririx.ndiaudio.AudioCapture;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Body of the capture thread: runs the capture loop until it stops. A failure that escapes the
 * loop stops the capture with an error.
 */
public final class CaptureTask implements Runnable {
    public final AudioCapture capture;
    public final AudioRecord record;
    public final ArrayBlockingQueue<AudioChunk> free;
    public final ArrayBlockingQueue<AudioChunk> ready;
    public final TimingState timing;
    // Monotonic base of the loop's fallback clock; 0 keeps it on System.nanoTime like the device
    // timestamps and the pump.
    public final long captureStartNanos;

    public CaptureTask(AudioCapture capture, AudioRecord record, ArrayBlockingQueue<AudioChunk> free,
            ArrayBlockingQueue<AudioChunk> ready, TimingState timing, long chunkNanos, long captureStartNanos) {
        this.capture = capture;
        this.record = record;
        this.free = free;
        this.ready = ready;
        this.timing = timing;
        this.captureStartNanos = captureStartNanos;
    }

    @Override
    public void run() {
        try {
            capture.captureLoop(record, free, ready, timing, captureStartNanos);
        } catch (InterruptedException e) {
            // stopped
        } catch (RuntimeException e) {
            capture.stopWithError("cattura fallita: " + e);
        }
    }
}
