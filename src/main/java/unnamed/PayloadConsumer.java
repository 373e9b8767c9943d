package unnamed;

// Takes a payload handed to it on another thread (RunnableDispatcher kind 4).
public interface PayloadConsumer {
    void consume(Payload payload);
}
