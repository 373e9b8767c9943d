/*
 * Makes a new Key on each call, even for a repeated id.
 */
package unnamed;

public abstract class KeyFactory {
    public static Key of(int id) {
        return new Key(id);
    }
}
