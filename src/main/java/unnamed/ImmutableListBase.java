package unnamed;

import java.util.AbstractList;

/**
 * An immutable list that can copy itself into an array and expose the array behind it.
 */
public abstract class ImmutableListBase extends AbstractList {
    public abstract int copyIntoArray(Object[] dest);

    public abstract Object[] internalArray();

    public abstract int internalOffset();

    public abstract int internalLength();
}
