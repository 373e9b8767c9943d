package unnamed;

// A value made by its provider on the first getValue, then kept.
public final class LazyValue {
    private ServiceProvider provider;
    private Object value;

    public LazyValue(ServiceProvider provider) {
        this.provider = provider;
    }

    public synchronized Object getValue() {
        if (provider != null) {
            value = provider.provide();
            provider = null;
        }
        return value;
    }
}
