package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;

import unnamed.NdiStateStore;

/**
 * Stand-in for the Flutter embedding's method channel: calls to and from the Dart side over a
 * messenger, coded with the app's JSON method codec.
 */
public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec = NdiStateStore.codec;

    // The third argument names no codec: the app's own JSON codec serves the channel.
    public MethodChannel(BinaryMessenger messenger, String name, int unused) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets (or with null, clears) the handler of calls coming from the Dart side. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            try {
                handler.onMethodCall(call, new Result() {
                    @Override public void success(Object result) { reply.reply(codec.encodeSuccessEnvelope(result)); }
                    @Override public void error(String code, String msg, Object details) { reply.reply(codec.encodeErrorEnvelope(code, msg, details)); }
                    @Override public void notImplemented() { reply.reply(null); }
                });
            } catch (RuntimeException e) {
                reply.reply(codec.encodeErrorEnvelopeWithStacktrace(e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }

    /** Invokes a method on the Dart side; the answer, if any, goes to callback. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        ByteBuffer message = codec.encodeMethodCall(new MethodCall(method, arguments));
        messenger.send(name, message, callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            try {
                callback.success(codec.decodeEnvelope(reply));
            } catch (FlutterException e) {
                callback.error(e.code, e.getMessage(), e.details);
            }
        });
    }

    // The answer to one call.
    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    // The handler of calls coming from the Dart side.
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
