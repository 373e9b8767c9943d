package unnamed;

/**
 * A source of an entry; it declares no members.
 */
public interface SecondarySource {
}
