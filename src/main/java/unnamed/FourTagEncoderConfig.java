/*
 * A singleton ObjectEncoder whose static block runs once at class initialization and passes four
 * single-entry maps through ObjectUtils.copyMap, each keyed on Tag.class with tag numbers 1
 * through 4 and the DEFAULT field policy; encode accepts no object.
 */
package unnamed;

public final class FourTagEncoderConfig implements ObjectEncoder {
  /**
   * Assigned before the static block below runs, because static initializers execute in source
   * order.
   */
  public static final FourTagEncoderConfig INSTANCE = new FourTagEncoderConfig();

  static {
    ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(1, FieldPolicy.DEFAULT)));
    ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(2, FieldPolicy.DEFAULT)));
    ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(3, FieldPolicy.DEFAULT)));
    ObjectUtils.copyMap(ObjectUtils.singletonMap(Tag.class, new TagEntry(4, FieldPolicy.DEFAULT)));
  }

  // Encoding is not supported here; always throws.
  @Override
  public void encode(Object object, Object encoder) {
    throw ObjectUtils.classCastError(object);
  }
}
