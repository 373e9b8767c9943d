package io.flutter.plugin.common;

import java.nio.ByteBuffer;

// Stand-in for the Flutter embedding's binary messenger: byte messages by channel name.
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, BinaryReply reply);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
