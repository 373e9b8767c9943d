package unnamed;

// A network answer handed to a waiting call (MainThreadCallback mode 0) as its result.
public final class NetworkEvent {
}
