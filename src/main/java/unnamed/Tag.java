package unnamed;

/**
 * The field tag of an encoded field; {@code Tag.class} keys its entry in the field property maps.
 */
public interface Tag {
}
