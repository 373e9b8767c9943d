package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Stand-in for the Flutter engine's messenger. It has two ends: the app's (this object) and the
 * Dart side's (dartSide). A message sent from one end goes to the handler the other end set for
 * that channel name, on the caller's thread; with no handler the reply is null.
 */
public final class DartMessenger implements BinaryMessenger {
    private final HashMap<String, BinaryMessageHandler> appHandlers = new HashMap<>();
    private final HashMap<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    public final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message, BinaryReply reply) {
            deliver(appHandlers, channel, message, reply);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            put(dartHandlers, channel, handler);
        }
    };

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply reply) {
        deliver(dartHandlers, channel, message, reply);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        put(appHandlers, channel, handler);
    }

    private static void deliver(HashMap<String, BinaryMessageHandler> handlers, String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        BinaryReply answer = reply != null ? reply : r -> { };
        if (handler == null) {
            answer.reply(null);
        } else {
            handler.onMessage(message, answer);
        }
    }

    private static void put(HashMap<String, BinaryMessageHandler> handlers, String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
