package unnamed;

// Told the result of a task that succeeded.
public interface ResultListener {
    void forward(Object result);
}
