package unnamed;

/**
 * An entry made of its two sources and its options; {@link #defaults} are the shared default options.
 */
public final class MetadataKey {
    public static final DefaultOptions defaults = new DefaultOptions();

    public final DataSourceA first;
    public final DataSourceB second;
    public final DefaultOptions options;

    public MetadataKey(DataSourceA first, DataSourceB second, DefaultOptions options) {
        this.first = first;
        this.second = second;
        this.options = options;
    }
}
