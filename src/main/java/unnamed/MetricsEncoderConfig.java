/*
 * Offers a shared ObjectEncoder that cannot encode anything, since encode always throws. Its class
 * setup only builds and copies Tag maps that are then thrown away.
 */
package unnamed;

public final class MetricsEncoderConfig implements ObjectEncoder {
    static {
        // Builds single-entry Tag maps for field numbers 1 through 6, all with the default policy;
        // no copy is stored in a field.
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(1, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(2, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(3, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(4, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(5, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(6, FieldPolicy.DEFAULT)));
    }

    /**
     * This instance is created after the static block above, because static initializers run in
     * textual order.
     */
    public static final MetricsEncoderConfig INSTANCE = new MetricsEncoderConfig();

    @Override
    public final void encode(Object object, Object context) {
        // Every call throws the error built from object, so nothing is ever encoded.
        throw ObjectUtils.classCastError(object);
    }
}
