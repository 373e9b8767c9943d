package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Flutter embedding's method channel: calls to and from the Dart side over a
 * messenger, coded with the app's JSON method codec.
 */
public final class EventEmitter {
    public final Messenger messenger;
    public final String name;
    public final CallCodec codec = NdiStateStore.codec;

    // The third argument names no codec: the app's own JSON codec serves the channel.
    public EventEmitter(Messenger messenger, String name, int unused) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets (or with null, clears) the handler of calls coming from the Dart side. */
    public void setHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCallMessage call = codec.decodeMethodCall(message);
            try {
                handler.onMethodCall(call, new MethodResult() {
                    @Override public void success(Object result) { reply.reply(codec.encodeSuccessEnvelope(result)); }
                    @Override public void error(String code, String msg, Object details) { reply.reply(codec.encodeErrorEnvelope(code, msg, details)); }
                    @Override public void notImplemented() { reply.reply(null); }
                });
            } catch (RuntimeException e) {
                reply.reply(codec.encodeErrorWithStacktrace(e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }

    /** Invokes a method on the Dart side; the answer, if any, goes to callback. */
    public void emit(String method, Object arguments, MethodResult callback) {
        ByteBuffer message = codec.encodeMethodCall(new MethodCallMessage(method, arguments));
        messenger.send(name, message, callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            try {
                callback.success(codec.decodeEnvelope(reply));
            } catch (PlatformErrorException e) {
                callback.error(e.code, e.getMessage(), e.details);
            }
        });
    }
}
