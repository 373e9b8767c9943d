package unnamed;

// Makes (or starts) something on demand; LazyHolder calls it once.
public interface ServiceProvider {
    Object provide();
}
