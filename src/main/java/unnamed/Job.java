package unnamed;

// A running job; the handler attached is called with the cause (null on success) when it ends.
public interface Job {
    void attach(Converter handler);
}
