package unnamed;

public abstract class Hashes {
    // The identity hash code in hex, as in a default toString.
    public static String identityHex(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
