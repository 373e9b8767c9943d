package unnamed;

import java.util.Map;

/**
 * Encoder whose static block builds single-entry Tag maps for field numbers 1 through 6; each map
 * is copied and the result is not stored.
 */
public final class MetricsEncoderConfig implements ObjectEncoder {
    static {
        Map tagMap = ObjectUtils.singletonMap(Tag.class, new TagEntry(1, FieldPolicy.DEFAULT));
        ObjectUtils.copyMap(tagMap);
        Map tagMap2 = ObjectUtils.singletonMap(Tag.class, new TagEntry(2, FieldPolicy.DEFAULT));
        ObjectUtils.copyMap(tagMap2);
        Map tagMap3 = ObjectUtils.singletonMap(Tag.class, new TagEntry(3, FieldPolicy.DEFAULT));
        ObjectUtils.copyMap(tagMap3);
        Map tagMap4 = ObjectUtils.singletonMap(Tag.class, new TagEntry(4, FieldPolicy.DEFAULT));
        ObjectUtils.copyMap(tagMap4);
        Map tagMap5 = ObjectUtils.singletonMap(Tag.class, new TagEntry(5, FieldPolicy.DEFAULT));
        ObjectUtils.copyMap(tagMap5);
        Map tagMap6 = ObjectUtils.singletonMap(Tag.class, new TagEntry(6, FieldPolicy.DEFAULT));
        ObjectUtils.copyMap(tagMap6);
    }

    public static final MetricsEncoderConfig INSTANCE = new MetricsEncoderConfig();

    @Override
    public final void encode(Object obj, Object context) {
        // Every call throws the error built from obj, so nothing is ever encoded.
        throw ObjectUtils.classCastError(obj);
    }
}
