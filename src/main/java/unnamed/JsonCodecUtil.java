package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

// JSON text to and from the UTF-8 bytes of a channel message.
public final class JsonCodecUtil {
    private JsonCodecUtil() {}

    // A direct buffer holding the text, ready to be read from position 0.
    public static ByteBuffer toBuffer(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    // The text of the bytes from the buffer's position to its limit; the buffer is left as it is.
    public static String fromBuffer(ByteBuffer buffer) {
        ByteBuffer view = buffer.duplicate();
        byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
