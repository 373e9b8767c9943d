package unnamed;

// The event of a listener, handed to an EventConsumer.
public final class ListenerEvent {
    public final ListenerHandle listener;

    public ListenerEvent(ListenerHandle listener) {
        this.listener = listener;
    }
}
