package unnamed;

/**
 * A configuration step; it declares no members.
 */
public interface Configurator {
}
