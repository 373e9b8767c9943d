package unnamed;

// Told when an output is attached.
public interface OutputListener {
    void attach(Output output);
}
