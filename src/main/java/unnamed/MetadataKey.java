package unnamed;

/**
 * An entry made of its two sources and its options; {@link #defaults} are the shared default options.
 */
public final class MetadataKey {
    public static final DefaultOptions defaults = new DefaultOptions();

    public final PrimarySource first;
    public final SecondarySource second;
    public final DefaultOptions options;

    public MetadataKey(PrimarySource first, SecondarySource second, DefaultOptions options) {
        this.first = first;
        this.second = second;
        this.options = options;
    }
}
