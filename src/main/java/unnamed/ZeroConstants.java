/*
 * Shared zero values: a key from KeyFactory.of(0) and two separate MutableLong instances, each set
 * to 0 in the static initializer.
 */
package unnamed;

/**
 * Shared zero-valued constants.
 */
public abstract class ZeroConstants {
    public static final Key ZERO_KEY = KeyFactory.of(0);

    public static final MutableLong ZERO_LONG;

    public static final MutableLong ZERO_LONG_ALT;

    static {
        MutableLong zero = new MutableLong();
        zero.value = 0L;
        ZERO_LONG = zero;
        MutableLong zeroAlt = new MutableLong();
        zeroAlt.value = 0L;
        ZERO_LONG_ALT = zeroAlt;
    }
}
