/*
 * Offers one shared ObjectEncoder. Its static block builds and copies single-entry Tag maps for
 * field numbers 1 and 2 and keeps neither, and every call to encode throws.
 */
package unnamed;

public final class LogEventEncoderConfig implements ObjectEncoder {

    public static final LogEventEncoderConfig INSTANCE = new LogEventEncoderConfig();

    static {
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(1, FieldPolicy.DEFAULT)));
        ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(2, FieldPolicy.DEFAULT)));

    }

    @Override
    public final void encode(Object object, Object context) {
        throw ObjectUtils.classCastError(object);
    }
}
