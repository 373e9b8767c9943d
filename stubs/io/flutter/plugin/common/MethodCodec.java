package io.flutter.plugin.common;

import java.nio.ByteBuffer;

// Stand-in for the Flutter embedding's method codec: codes method calls and their answers
// ("envelopes") for a channel.
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    ByteBuffer encodeErrorEnvelopeWithStacktrace(String message, String stacktrace);

    Object decodeEnvelope(ByteBuffer envelope);
}
