package unnamed;

import java.nio.ByteBuffer;

// Stand-in for the Flutter embedding's binary messenger: byte messages by channel name.
public interface Messenger {
    void send(String channel, ByteBuffer message, Reply reply);

    void setMessageHandler(String channel, Handler handler);

    interface Handler {
        void onMessage(ByteBuffer message, Reply reply);
    }

    interface Reply {
        void reply(ByteBuffer reply);
    }
}
