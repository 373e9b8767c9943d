package unnamed;

import android.media.AudioRecord;

/**
 * One AudioRecord in the capture chain. frameOffset maps the record's frame positions onto the
 * chain's frame index; baseFrame/baseNanos hold the last timestamp read, baseFrame -1 before one.
 */
public final class CaptureSession {
    public final AudioRecord record;
    public final long frameOffset;
    public long baseFrame = -1L;
    public long baseNanos;

    public CaptureSession(AudioRecord record, long frameOffset) {
        this.record = record;
        this.frameOffset = frameOffset;
    }
}
