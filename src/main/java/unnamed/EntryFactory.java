/*
 * Builds a MetadataKey from a primary source, a secondary source and options.
 */
package unnamed;

public abstract class EntryFactory {
    public static MetadataKey create(PrimarySource first, SecondarySource second, DefaultOptions options) {
        return new MetadataKey(first, second, options);
    }
}
