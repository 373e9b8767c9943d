/*
 * Offers one shared Configurator instance that declares no members of its own.
 */
package unnamed;

public final class EmptyConfigurator implements Configurator {
    public static final EmptyConfigurator INSTANCE = new EmptyConfigurator();
}
