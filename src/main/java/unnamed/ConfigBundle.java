package unnamed;

/**
 * Holds the three parts taken from a {@link ConfigBuilder}.
 */
public final class ConfigBundle {
    public final PrimaryConfig primary;
    public final SecondaryConfig secondary;
    public final TertiaryConfig tertiary;

    public ConfigBundle(
            ConfigBuilder builder) {
        this.primary = (PrimaryConfig) builder.first;
        this.secondary = (SecondaryConfig) builder.second;
        this.tertiary = (TertiaryConfig) builder.third;
    }
}
