package unnamed;

/**
 * A long value that can be changed in place.
 */
public final class MutableLong {
    public long value;
}
