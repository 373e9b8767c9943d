package unnamed;

// What a PayloadConsumer takes; it declares no members.
public final class Payload {
}
