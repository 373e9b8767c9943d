package unnamed;

// A registered listener, as told to an EventConsumer; it declares no members.
public final class ListenerHandle {
}
