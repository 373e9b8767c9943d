package unnamed;

// Turns an input into a future result (an async function).
public interface ResultMapper {
    FutureResult apply(Object input);
}
