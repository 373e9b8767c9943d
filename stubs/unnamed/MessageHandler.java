package unnamed;

// Stand-in for the Flutter engine's message-channel handler (not the engine): it gets each message
// that Dart sends on its channel, with the callback to answer it through.
public interface MessageHandler {
    void handle(Object message, ReplyCallback reply);
}
