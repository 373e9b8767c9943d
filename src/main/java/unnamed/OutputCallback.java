package unnamed;

// Told to write item i to an output.
public interface OutputCallback {
    void write(int i, Output output, OutputOptions options);
}
