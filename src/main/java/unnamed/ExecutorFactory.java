package unnamed;

// Makes a new executor each time.
public interface ExecutorFactory {
    Object get();
}
