package io.flutter.plugin.common;

// Stand-in for the Flutter embedding's message channel: only its handler and reply.
public final class BasicMessageChannel<T> {

    // Gets each message that Dart sends on its channel, with the callback to answer it through.
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    // Answers a channel message once.
    public interface Reply<T> {
        void reply(T reply);
    }
}
