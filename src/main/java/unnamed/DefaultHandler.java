package unnamed;

// Takes a value handed on to it.
public interface DefaultHandler {
    void handle(Object value);
}
