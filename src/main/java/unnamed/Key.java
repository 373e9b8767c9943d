package unnamed;

/**
 * A key told by its number.
 */
public final class Key {
    public final int id;

    public Key(int id) {
        this.id = id;
    }
}
