package unnamed;

// Registers encoders for the classes it knows.
public interface EncoderConfigurator {
    void configure(EncoderRegistry registry);
}
