package unnamed;

/**
 * A unique marker object, told apart by identity; the name and kind only describe it.
 */
public final class NamedSymbol {
    public final String name;
    public final int kind;

    public NamedSymbol(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
