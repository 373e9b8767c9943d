package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One chunk of 16-bit PCM on its way from the capture loop to the NDI pump, with the time it is
 * due to be sent. The buffer is direct, as AudioRecord.read and the native send need.
 */
public final class AudioChunk {
    public final ByteBuffer buffer;
    public long timestampNanos;

    public AudioChunk(int bytes) {
        this.buffer = ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
    }
}
