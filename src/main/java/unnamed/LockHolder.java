/*
 * Exposes one static Object, created when the class loads and shared by every user of LOCK.
 */
package unnamed;

public abstract class LockHolder {
    public static final Object LOCK = new Object();
}
