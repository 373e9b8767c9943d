package unnamed;

/**
 * A value made by its provider on first use, then kept.
 */
public final class LazyHolder {
    private ServiceProvider provider;
    private Object value;

    public LazyHolder(ServiceProvider provider) {
        this.provider = provider;
    }

    public synchronized boolean isInitialized() {
        return provider == null;
    }

    public synchronized Object getValue() {
        if (provider != null) {
            value = provider.provide();
            provider = null;
        }
        return value;
    }
}
