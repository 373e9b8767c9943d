package unnamed;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Stand-in for the Flutter engine's messenger. A message sent to a channel goes to the handler
 * set for that name, on the caller's thread; with no handler the reply is null.
 */
public final class ChannelMessenger implements Messenger {
    private final HashMap<String, Handler> handlers = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, Reply reply) {
        Handler handler = handlers.get(channel);
        Reply answer = reply != null ? reply : r -> { };
        if (handler == null) {
            answer.reply(null);
        } else {
            handler.onMessage(message, answer);
        }
    }

    @Override
    public void setMessageHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
