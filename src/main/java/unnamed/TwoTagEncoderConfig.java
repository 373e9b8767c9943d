/*
 * A singleton ObjectEncoder whose static block passes two Tag.class-keyed entries, numbered 1 and
 * 2 with the DEFAULT policy, through ObjectUtils.copyMap; encode accepts no object.
 */
package unnamed;

public final class TwoTagEncoderConfig implements ObjectEncoder {
  public static final TwoTagEncoderConfig INSTANCE = new TwoTagEncoderConfig();

  static {
    ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(1, FieldPolicy.DEFAULT)));
    ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(2, FieldPolicy.DEFAULT)));
  }

  // Encoding is not supported here; always throws.
  @Override
  public void encode(Object object, Object encoder) {
    throw ObjectUtils.classCastError(object);
  }
}
