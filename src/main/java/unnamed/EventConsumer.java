package unnamed;

// Takes listener events (RunnableDispatcher kind 6).
public interface EventConsumer {
    void accept(ListenerEvent event);
}
