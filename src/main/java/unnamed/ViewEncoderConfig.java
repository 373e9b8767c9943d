package unnamed;

/**
 * Static block builds single-entry Tag maps for field numbers 1 through 4; each is copied
 * and not stored.
 */
public final class ViewEncoderConfig implements ObjectEncoder {
    public static final ViewEncoderConfig INSTANCE = new ViewEncoderConfig();

    static {
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(1, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(2, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(3, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(4, FieldPolicy.DEFAULT)));
    } 

    @Override
    public final void encode(Object object, Object context) {
        // Throws for every object; nothing is encoded.
        throw ObjectUtils.classCastError(object);
    }
}
