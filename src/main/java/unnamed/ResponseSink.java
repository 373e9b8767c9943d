package unnamed;

// Takes the outcome of a call to the Dart side.
public interface ResponseSink {
    void send(ResultUtils outcome);
}
