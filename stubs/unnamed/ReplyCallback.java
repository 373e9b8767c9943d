package unnamed;

// Stand-in for the Flutter engine's channel reply (not the engine): answers a channel message once.
public interface ReplyCallback {
    void reply(Object reply);
}
