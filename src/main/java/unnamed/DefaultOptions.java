package unnamed;

/**
 * Options of an entry; it declares no members.
 */
public final class DefaultOptions {
}
