package unnamed;

// Takes an encoder for a class.
public interface EncoderRegistry {
    void registerEncoder(Class type, Object encoder);
}
