package unnamed;

public abstract class EntryFactory {
    public static MetadataKey create(DataSourceA first, DataSourceB second, DefaultOptions options) {
        return new MetadataKey(first, second, options);
    }
}
