package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Stand-in for the Flutter engine's messenger. It has two ends: the app's (this object) and the
 * Dart side's (dartSide). A message sent from one end goes to the handler the other end set for
 * that channel name, on the caller's thread; with no handler the reply is null.
 */
public final class ChannelMessenger implements Messenger {
    private final HashMap<String, Handler> appHandlers = new HashMap<>();
    private final HashMap<String, Handler> dartHandlers = new HashMap<>();
    public final Messenger dartSide = new Messenger() {
        @Override
        public void send(String channel, ByteBuffer message, Reply reply) {
            deliver(appHandlers, channel, message, reply);
        }

        @Override
        public void setMessageHandler(String channel, Handler handler) {
            put(dartHandlers, channel, handler);
        }
    };

    @Override
    public void send(String channel, ByteBuffer message, Reply reply) {
        deliver(dartHandlers, channel, message, reply);
    }

    @Override
    public void setMessageHandler(String channel, Handler handler) {
        put(appHandlers, channel, handler);
    }

    private static void deliver(HashMap<String, Handler> handlers, String channel, ByteBuffer message, Reply reply) {
        Handler handler = handlers.get(channel);
        Reply answer = reply != null ? reply : r -> { };
        if (handler == null) {
            answer.reply(null);
        } else {
            handler.onMessage(message, answer);
        }
    }

    private static void put(HashMap<String, Handler> handlers, String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
