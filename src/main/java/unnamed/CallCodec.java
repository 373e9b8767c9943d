package unnamed;

import java.nio.ByteBuffer;

// Codes method calls and their answers ("envelopes") for a channel.
public interface CallCodec {
    ByteBuffer encodeMethodCall(MethodCallMessage call);

    MethodCallMessage decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    ByteBuffer encodeErrorWithStacktrace(String message, String stacktrace);

    Object decodeEnvelope(ByteBuffer envelope);
}
